package util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

/**
 * 字符串、日期、编码与文件的常用方法
 */
public abstract class Util
{
    /**
     * 替换全部子串(不按正则)
     */
    public static String replace(String text, String from, String to)
    {
        return text.replace(from, to);
    }
    
    /**
     * 按格式取当前时间
     * @param pattern 如 yyyy-MM-dd
     */
    public static String getCurrentDate(String pattern)
    {
        return format(new Date(), pattern);
    }
    
    /**
     * 按格式解析日期
     * @throws ParseException 文本不合格式时
     */
    public static Date parseDate(String text, String pattern) throws ParseException
    {
        return new SimpleDateFormat(pattern).parse(text);
    }
    
    /**
     * 按格式输出日期
     */
    public static String format(Date date, String pattern)
    {
        return new SimpleDateFormat(pattern).format(date);
    }
    
    /**
     * BASE64解码，忽略其中的换行
     */
    public static byte[] fromBASE64(String text)
    {
        return Base64.getMimeDecoder().decode(text);
    }
    
    /**
     * 左侧补足字符到指定长度
     */
    public static String padLeft(String text, int length, char c)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = text.length(); i < length; i++)
        {
            sb.append(c);
        }
        return sb.append(text).toString();
    }
    
    /**
     * 追加文本到文件(UTF-8)，文件不存在时创建
     */
    public static void appendText(String fileName, String text)
    {
        try
        {
            Files.write(Paths.get(fileName), text.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 32位大写十六进制的随机GUID
     */
    public static String getGUID()
    {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
