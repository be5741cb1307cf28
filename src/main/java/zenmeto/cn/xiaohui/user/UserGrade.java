/*
 * Maps numeric or string grade codes to a user grade and back: 1 is NORMAL, 2 is VIP, and any
 * other number is UNKNOWN.
 */
package zenmeto.cn.xiaohui.user;

public enum  UserGrade {

    UNKNOWN,
    NORMAL,
    VIP;

    public static UserGrade from(int gradeVal){
        if(gradeVal == 1){
            return NORMAL;
        }else if(gradeVal == 2){
            return VIP;
        }else{
            return UNKNOWN;
        }
    }

    /**
     * A string that does not parse as an integer, null included, gives NORMAL rather than UNKNOWN.
     */
    public static UserGrade from(String str){
        try {
            int gradeVal = Integer.valueOf(str);
            return from(gradeVal);
        }catch (NumberFormatException e){
            return NORMAL;
        }
    }

    public int toInt(){
        if(NORMAL == this){
            return 1;
        }else if(VIP == this){
            return 2;
        }else{
            // UNKNOWN gives 3, which from(int) maps back to UNKNOWN.
            return 3;
        }
    }
}
