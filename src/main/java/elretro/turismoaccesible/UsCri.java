/*
 * Represents a link between a user and a criterion, carrying an integer minimum that defaults to
 * 0. It is built either directly or by procData from a pipe-delimited record, and getId joins both
 * ids as "user|criterion".
 */
package elretro.turismoaccesible;

import java.io.Serializable;

public class UsCri extends Recibible implements Serializable{

private static final long serialVersionUID = 0;
private String idusuario;
private String idcriterio;
private int imin=0;

public UsCri(String idusuario, String idcriterio, int imin){
 this.idusuario=idusuario;
 this.idcriterio=idcriterio;
 this.imin=imin;
}
public UsCri(String idusuario, String idcriterio){
 this(idusuario, idcriterio,0);
}

public String getId(){
return idusuario+"|"+idcriterio;	
}

public String getIdUsuario(){
return idusuario;	
}
public String getIdCriterio(){
return idcriterio;	
}
public int getMin(){
return imin;	
}

/**
 * Reads three fields in order, each of which must end with "|"; for "u1|c2|3|" it gives user "u1",
 * criterion "c2" and min 3. A missing "|" makes substring throw, so the method returns null.
 */
public static Object procData(String data){
    UsCri cri=null;  
    try{
    int searchindex=0;
    int lastindex=0;
    searchindex=data.indexOf("|", lastindex);
      String idusuario=data.substring(lastindex,searchindex);
    lastindex=searchindex+1;
    searchindex=data.indexOf("|", lastindex);
      String idcriterio=data.substring(lastindex,searchindex);
    lastindex=searchindex+1;
    searchindex=data.indexOf("|", lastindex);
      String smin=data.substring(lastindex,searchindex);
      int imin=0;
      try{
          // A non-numeric min such as "x" leaves imin at 0 and still builds the record.
          imin=Integer.parseInt(smin);      
      }catch(Exception e2){}

    lastindex=searchindex+1;
    
    cri=new UsCri(idusuario,idcriterio,imin);
    cri.setIsDel(false);
    }
catch(Exception e){
    cri=null;
}
    return cri;
}
}
