package util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAInputStream;
import org.tukaani.xz.LZMAOutputStream;

/**
 * 文档content节点的7zip压缩：文本按编码取字节，LZMA(.lzma流)压缩后转为BASE64
 */
public class HtZip
{
    /**
     * 压缩
     * @param text 文本
     * @param encoding gbk 或 utf-8
     * @return BASE64文本
     */
    public String compressSevenzip(String text, String encoding) throws IOException
    {
        byte[] data = text.getBytes(encoding);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        LZMAOutputStream out = new LZMAOutputStream(bos, new LZMA2Options(), data.length);
        out.write(data);
        out.close();
        return Base64.getEncoder().encodeToString(bos.toByteArray());
    }
    
    /**
     * 解压
     * @param text compressSevenzip 生成的BASE64文本
     * @param encoding gbk 或 utf-8
     * @return 原文本
     */
    public String unCompressSevenzip(String text, String encoding) throws IOException
    {
        LZMAInputStream in = new LZMAInputStream(new ByteArrayInputStream(Util.fromBASE64(text)));
        byte[] data = in.readAllBytes();
        in.close();
        return new String(data, encoding);
    }
}
