package xmlData;

/**
 * 一个字段：字段名与值
 */
public class fieldData{
    private String filedName = "";
    private String data = "";

    public String getFiledName(){
        return filedName;
    }

    public void setFiledName(String filedName){
        this.filedName = filedName;
    }

    public String getData(){
        return data;
    }

    public void setData(String data){
        this.data = data;
    }
}
