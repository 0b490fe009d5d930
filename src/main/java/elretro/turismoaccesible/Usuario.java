/*
 * Holds a user's account and name data and serializes it into pipe-delimited strings for sign-up,
 * login and profile update. genDataAlta and genDataPerfil append the ids of the profiles and
 * criteria held in DBStore.
 */
package elretro.turismoaccesible;

import java.io.Serializable;
import java.util.Vector;

public class Usuario extends Recibible  implements Serializable{

private static final long serialVersionUID = 0;
private String id;
private String login;
private String pass;
private String nombre;
private String apellido;

    /**
     * Leaves nombre, apellido and id null, so toString returns "" and any gen method writes "null"
     * for them.
     */
    public Usuario(String login, String pass){
        this.login=login;
        this.pass=pass;
    }

    public Usuario(String nombre, String apellido, String login, String pass){
        this.nombre=nombre;
        this.apellido=apellido;
        this.login=login;
        this.pass=pass;
    }  

    public void setId(String id){
      this.id=id;
    }
    
    @Override
    public String getId(){
        return id;
    }

    public String getNombre(){
        return nombre;
    }

    public void setNombre(String nombre){
        this.nombre=nombre;
    }

    public String getApellido(){
        return apellido;
    }

    public void setApellido(String apellido){
        this.apellido=apellido;
    }

    public String getLogin(){
        return login;
    }
    
    public String getPass(){
        return pass;
    }

    public void setPass(String pass){
        this.pass=pass;
    }
    
    /**
     * Skips a null or empty part: nombre "Ana" with apellido null gives "Ana", both present give
     * "Ana Ruiz", and neither gives "".
     */
    public String toString(){
    String nomcom="";
    if(nombre!=null && !nombre.equals(""))
        nomcom=nombre;
    if(apellido!=null && !apellido.equals("")){
        if(nomcom.equals(""))
            nomcom=apellido;
        else
            nomcom=nomcom+" "+apellido;
    }
        
        return nomcom;
    }

   /**
    * Produces nombre|apellido|login|pass|profiles|criteria|, where each id inside a list ends with
    * "¨". Profiles "1" and "2" give "1¨2¨|", and an empty or null list gives only "|". Java
    * concatenation writes a null field as "null".
    */
   public String genDataAlta(){
      String data="";
      //nombre
      data+=nombre+"|";
      //apellido
      data+=apellido+"|";
      //login
      data+=login+"|";
      //pass
      data+=pass+"|";
      //perfiles
      String dataperfil="";
      Vector<Perfil> perfiles=DBStore.getPerfilesUsuario();
        if(perfiles!=null && perfiles.size()>0){
            Perfil perfil;
            int psize=perfiles.size();
            for(int p=0;p<psize;p++){
             perfil=perfiles.elementAt(p);
             dataperfil+=perfil.getId()+"¨";
            }
        }
      data+=dataperfil+"|";
      //criterios
      String datacriterio="";
      Vector<Criterio> criterios=DBStore.getCriteriosUsuario();
      if(criterios!=null && criterios.size()>0){
          Criterio criterio;
          int csize=criterios.size();
          for(int c=0;c<csize;c++){
             criterio=criterios.elementAt(c);
             datacriterio+=criterio.getId()+"¨";
          }
      }
      data+=datacriterio+"|";
      
      return data;
      
   }

   /**
    * Produces only login|pass| with a trailing separator.
    */
   public String genDataLogin(){
      String data="";
      //login
      data+=login+"|";
      //pass
      data+=pass+"|";
      
      return data;
      
   }
/**
 * Follows the genDataAlta layout but starts with id and reads the lists from getUsperfiles and
 * getUscriterios. The stored pass is sent only when getPassperfil is empty; otherwise that value
 * replaces it.
 */
public String genDataPerfil(){
      String data="";
      //id
      data+=id+"|";
      //nombre
      data+=nombre+"|";
      //apellido
      data+=apellido+"|";
      //login
      data+= login+"|";
        //pass
      if(DBStore.getPassperfil().equals(""))
         data+=pass+"|";
     else
         data+=DBStore.getPassperfil()+"|";
      //perfiles
      String dataperfil="";
      Vector<Perfil> perfiles=DBStore.getUsperfiles();
        if(perfiles!=null && perfiles.size()>0){
            Perfil perfil;
            int psize=perfiles.size();
            for(int p=0;p<psize;p++){
             perfil=perfiles.elementAt(p);
             dataperfil+=perfil.getId()+"¨";
            }
        }
      data+=dataperfil+"|";
      //criterios
      String datacriterio="";
      Vector<Criterio> criterios=DBStore.getUscriterios();
      if(criterios!=null && criterios.size()>0){
          Criterio criterio;
          int csize=criterios.size();
          for(int c=0;c<csize;c++){
             criterio=criterios.elementAt(c);
             datacriterio+=criterio.getId()+"¨";
          }
      }
      data+=datacriterio+"|";
      
      return data;
      
   }
   

}
