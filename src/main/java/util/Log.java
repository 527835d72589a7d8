/*
 * A static logger. Each level method checks its bit in logLevel, then builds a prefix from an
 * optional timestamp and a thread tag. print sends the line to the console and/or a daily file,
 * depending on the logMethod bits. Errors go to System.err and a separate file unless
 * redirectError routes them through print. markTime and getInterval form a pair: markTime stores a
 * start time under a new ID, and getInterval returns the elapsed time once and discards the entry.
 */
package util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Log
{
    /**
     * Levels are bit flags tested with &, so they combine: INFO|ERROR (5) shows only info and
     * error lines, and NONE (0) silences every level.
     */
    public static final int LOG_LEVEL_NONE    = 0;
    public static final int LOG_LEVEL_INFO    = 1;
    public static final int LOG_LEVEL_WARNING = 2;
    public static final int LOG_LEVEL_ERROR   = 4;
    public static final int LOG_LEVEL_DEBUG   = 8;
    
    /**
     * Also bit flags: a value of 3 writes to both the console and the daily file.
     */
    public static final int LOG_METHOD_CONSOLE = 1; //控制台
    public static final int LOG_METHOD_FILE    = 2; //文件
    
    /**
     * The default value, 15, enables every level.
     */
    private static int logLevel = LOG_LEVEL_INFO | LOG_LEVEL_WARNING | LOG_LEVEL_ERROR | LOG_LEVEL_DEBUG;
    private static int logMethod = LOG_METHOD_CONSOLE;
    /**
     * When true, error output goes through print, to the same destinations as the other levels.
     */
    private static boolean redirectError = true;
    private static boolean logTime = true;
    /**
     * SimpleDateFormat is not thread-safe, so getCurrentTime is synchronized.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Start times from markTime, keyed by their ID. getInterval removes each entry it reads.
     */
    private static Map<String, Long> markTimeMap = new ConcurrentHashMap<String, Long>();
    
    /**
     * 调试日志
     * @param value
     */
    public static void debug(Object value)
    {
        if ((logLevel & LOG_LEVEL_DEBUG) > 0)
        {
            print(getPrefix() + "D: " + value + "\r\n");
        }
    }
    
    /**
     * 错误日志
     * @param value
     */
    public static void error(Object value)
    {
        if ((logLevel & LOG_LEVEL_ERROR) > 0)
        {
            // A Throwable is logged with its full stack trace. printStackTrace already ends each
            // line, so no "\r\n" is added.
            if (value instanceof Throwable)
            {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ((Throwable)value).printStackTrace(pw);
                
                printError(getPrefix() + "E: " + sw);
            }
            else
            {
                printError(getPrefix() + "E: " + value + "\r\n");
            }
        }
    }
    
    /**
     * 格式化整数为32位16进制
     * @param hashCode
     * @return
     */
    public static String formatHashCode(Integer hashCode)
    {
        if (hashCode == null)
        {
            return "";
        }
        
        return Util.padLeft(Integer.toHexString(hashCode), 8, '0');
    }
    
    /**
     * 获取方法级日志类名前缀
     * @return
     */
    public static String getClassNamePrefix()
    {
        // Index 0 is this method itself, so index 1 is the method that called it.
        StackTraceElement element = new Throwable().getStackTrace()[1];
        String name = element.getClassName();
        
        int index = name.lastIndexOf(".");
        if (index != -1)
        {
            name = name.substring(index + 1);
        }
        
        return "[" + name + "]";
    }
    
    public static String getInterval(String markTimeID)
    {
        // An ID that is unknown or has already been read returns null.
        if (!markTimeMap.containsKey(markTimeID))
        {
            return null;
        }
        
        long beginTime = markTimeMap.get(markTimeID);
        markTimeMap.remove(markTimeID);
        
        // Converts nanoseconds to milliseconds: 2,500,000 ns gives "2.5 ms".
        long interval = System.nanoTime() - beginTime;
        
        return (interval / 1000000.0) + " ms";
    }
    
    /**
     * 获取日志级别
     * @return
     */
    public static int getLogLevel()
    {
        return logLevel;
    }
    
    /**
     * 一般信息
     * @param value
     */
    public static void info(Object value)
    {
        if ((logLevel & LOG_LEVEL_INFO) > 0)
        {
            print(getPrefix() + "I: " + value + "\r\n");
        }
    }
    
    /**
     * 判断是否重定向系统错误输出
     * @return
     */
    public static boolean isRedirectError()
    {
        return redirectError;
    }
    
    /**
     * 调用方法名
     */
    public static void logMethod()
    {
        logMethod(null);
    }
    
    /**
     * 调用方法名
     * @param hashCode
     */
    public static void logMethod(Integer hashCode)
    {
        Throwable t = new Throwable();
        StackTraceElement[] elements = t.getStackTrace();
        StackTraceElement element = elements[1];
        
        // When called through the no-argument overload, elements[1] is Log itself, so the real
        // caller is one frame further up.
        if (Log.class.getName().equals(elements[1].getClassName()))
        {
            element = elements[2];
        }
        
        String name = element.getClassName();
        int index = name.lastIndexOf(".");
        if (index != -1)
        {
            name = name.substring(index + 1);
        }
        
        // For example, class a.b.Foo, method bar and hash 255 log "[Foo(000000ff)]bar" at info
        // level, so nothing appears when INFO is off.
        info("[" + name + (hashCode == null ? "" : "(" + formatHashCode(hashCode) + ")") + "]" + element.getMethodName());
    }
    
    /**
     * 调用方法参数
     * @param name  参数名
     * @param value 参数值
     */
    public static void logParameter(String name, Object value)
    {
        info(name + "=" + value);
    }
    
    public static String markTime()
    {
        String markTimeID = Util.getGUID();
        markTimeMap.put(markTimeID, System.nanoTime());
        
        return markTimeID;
    }
    
    /**
     * 设置日志级别
     * @param logLevel
     */
    public static void setLogLevel(int logLevel)
    {
        Log.logLevel = logLevel;
    }
    
    /**
     * 设置日志方式
     * @param logMethod
     */
    public static void setLogMethod(int logMethod)
    {
        Log.logMethod = logMethod;
    }
    
    /**
     * 设置是否输出日志时间
     * @param logTime
     */
    public static void setLogTime(boolean logTime)
    {
        Log.logTime = logTime;
    }
    
    /**
     * 设置是否重定向系统错误输出
     * @param redirectError
     */
    public static void setRedirectError(boolean redirectError)
    {
        Log.redirectError = redirectError;
    }
    
    /**
     * 警告
     * @param value
     */
    public static void warning(Object value)
    {
        if ((logLevel & LOG_LEVEL_WARNING) > 0)
        {
            print(getPrefix() + "W: " + value + "\r\n");
        }
    }
    
    //获取当前线程号
    private static String getCurrentThreadNo()
    {
        // Tags each line with the thread object's hash code in hex, padded to 8 digits.
        return Util.padLeft(Integer.toHexString(Thread.currentThread().hashCode()), 8, '0');
    }
    
    //获取当前时间
    private synchronized static String getCurrentTime()
    {
        return sdf.format(new Date());
    }
    
    //获取日志前缀
    private static String getPrefix()
    {
        // The prefix is the timestamp and a space when logTime is set, followed by the thread tag
        // and a space.
        return (logTime ? (getCurrentTime() + " ") : "") + getCurrentThreadNo() + " ";
    }
    
    //打印
    private synchronized static void print(Object value)
    {
        // print and printError lock the same class monitor, so their console and file writes for
        // one message are not interleaved with another message's. printError's call to print
        // re-enters that lock.
        if (value == null)
        {
            return;
        }
        
        if ((logMethod & LOG_METHOD_CONSOLE) > 0)
        {
            System.out.print(value);
        }
        
        if ((logMethod & LOG_METHOD_FILE) > 0)
        {
            // The file name includes the current date, so output moves to a new file when the date
            // changes.
            Util.appendText("SystemOut_" + Util.getCurrentDate("yyyy-MM-dd") + ".log", value.toString());
        }
    }
    
    //打印
    private synchronized static void printError(Object value)
    {
        if (redirectError)
        {
            print(value);
            return;
        }
        
        if (value == null)
        {
            return;
        }
        
        // Without redirection, errors go to System.err and to a separate SystemErr file.
        if ((logMethod & LOG_METHOD_CONSOLE) > 0)
        {
            System.err.print(value);
        }
        
        if ((logMethod & LOG_METHOD_FILE) > 0)
        {
            Util.appendText("SystemErr_" + Util.getCurrentDate("yyyy-MM-dd") + ".log", value.toString());
        }
    }
}
