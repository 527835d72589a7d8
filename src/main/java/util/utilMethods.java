package util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class utilMethods
{
    /**
     * 能读出的日期写法：setValueToXml 保存的 yyyyMMddHHmmss，或 yyyy-MM-dd 加可选的时间
     */
    private static final String[] DATE_PATTERNS = { "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
    
    /**
     * 把数据中的日期按控件的日期格式输出
     * @param data 日期数据
     * @param format 日期格式(dateformat)
     * @return 格式化后的文本；格式为空或读不出日期时原样返回data
     */
    public static String getStringByDateFormat(String data, String format)
    {
        if (data == null || format == null || "".equals(format.trim()))
        {
            return data;
        }
        String text = data.trim().replace('T', ' ');
        for (String pattern : DATE_PATTERNS)
        {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            sdf.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = sdf.parse(text, pos);
            if (date != null && pos.getIndex() == text.length())
            {
                return Util.format(date, format);
            }
        }
        return data;
    }
}
