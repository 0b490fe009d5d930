/*
 * Represents a link between a user and a profile, parsed by procData from a pipe-delimited record;
 * getId joins both ids as "user|profile".
 */
package elretro.turismoaccesible;

import java.io.Serializable;

public class UsPer extends Recibible implements Serializable{

private static final long serialVersionUID = 0;
private String idusuario;
private String idperfil;


public UsPer(String idusuario, String idperfil){
 this.idusuario=idusuario;
 this.idperfil=idperfil;
}

public String getId(){
return idusuario+"|"+idperfil;	
}

public String getIdUsuario(){
return idusuario;	
}
public String getIdPerfil(){
return idperfil;	
}

/**
 * Both fields must end with "|": "u1|p4|" gives user "u1" and profile "p4". Any missing separator
 * makes substring throw, and the method then returns null.
 */
public static Object procData(String data){
    UsPer usper=null;  
    try{
    int searchindex=0;
    int lastindex=0;
    searchindex=data.indexOf("|", lastindex);
      String idusuario=data.substring(lastindex,searchindex);
    lastindex=searchindex+1;
    searchindex=data.indexOf("|", lastindex);
      String idperfil=data.substring(lastindex,searchindex);
    lastindex=searchindex+1;

    usper=new UsPer(idusuario,idperfil);
    usper.setIsDel(false);
    }
catch(Exception e){
    usper=null;
}
    return usper;
}
}
