/*
 * Copies an uploaded file into a directory resolved under the servlet context and returns the
 * stored path relative to that context, or null when refused. The name splits into base and
 * extension at the last dot. Names without an extension, or with a jsp, jspx or jspf extension,
 * are refused. The stored name appends a getUUIDFileName2 timestamp, and a counter is added so
 * existing files are never overwritten.
 */
package com.gh.common;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import javax.servlet.ServletContext;

import org.apache.commons.io.FileUtils;

public class Upload {
    public  static  String  upload(File file, String fileName,String address ,ServletContext context) throws IOException {
        String  Extension= "" ;
        String  Original="";
        if(fileName!=null &&fileName.length()>0){
            // A trailing dot yields no extension, since split drops trailing empty parts;
            // "report.v2.pdf" gives base "report.v2" and extension "pdf".
            String[] fname = fileName.split("\\.");
            if(fname.length>1){
                Extension = fname[fname.length - 1];
                Original=fileName.substring(0, fileName.lastIndexOf("."));
            }
        }
        String targetDirectory = context.getRealPath(address);
        //没有扩展名则不保存
        if(Extension.length()==0){
            return null;
        }
        //服务端脚本不保存
        if(Extension.matches("(?i)jsp[xf]?")){
            return null;
        }
        String name = Original+"~" + Upload.getUUIDFileName2() +"."+ Extension ;
        File target = new File(targetDirectory, name);
        if (!isInside(targetDirectory, target)) {
            return null;
        }
        //同名文件已存在则加序号, 不覆盖
        FileUtils.forceMkdirParent(target);
        // createNewFile returns false when the file already exists, so each retry builds a new
        // name with counter i, such as "a~<stamp>-1.pdf".
        for (int i = 1; !target.createNewFile(); i++) {
            name = Original+"~" + Upload.getUUIDFileName2() +"-"+ i +"."+ Extension ;
            target = new File(targetDirectory, name);
        }
        FileUtils.copyFile(file, target);
        return  address + "/" + name;
    }

    private static boolean isInside(String directory, File target) throws IOException {
        if (directory == null) {
            return true;
        }
        String base = new File(directory).getCanonicalPath();
        String path = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/up2" from passing as inside "/up".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }



    /**
     * Fields are not zero-padded, so different moments can yield the same digits; one random digit
     * from 0 to 9 is appended.
     */
    public static String getUUIDFileName() {
        Calendar now = Calendar.getInstance();

        String now_YEAR = now.get(Calendar.YEAR) + "";
        String now_MONTH = (now.get(Calendar.MONTH) + 1) + "";
        String now_DATE = now.get(Calendar.DATE) + "";
        String now_HOUR = now.get(Calendar.HOUR_OF_DAY) + "";
        String now_MINUTE = now.get(Calendar.MINUTE) + "";
        String now_SECOND = now.get(Calendar.SECOND) + "";

        // 年月日时分 秒 随机数
        return now_YEAR + now_MONTH + now_DATE + now_HOUR + now_MINUTE + now_SECOND + (new Random().nextInt(
                10));
    }

    // 生成文件唯一名称
    public static String getUUIDFileName2() {
        Calendar now = Calendar.getInstance();

        String now_YEAR = now.get(Calendar.YEAR) + "";
        // Keeps the last two digits of a four-digit year.
        now_YEAR = now_YEAR.substring(2, 4);
        String now_MONTH = (now.get(Calendar.MONTH) + 1) + "";
        String now_DATE = now.get(Calendar.DATE) + "";
        String now_HOUR = now.get(Calendar.HOUR_OF_DAY) + "";
        String now_MINUTE = now.get(Calendar.MINUTE) + "";
        String now_SECOND = now.get(Calendar.SECOND) + "";

        // 两位年 月日时分 秒
        return now_YEAR + now_MONTH + now_DATE + now_HOUR + now_MINUTE + now_SECOND;
    }



    
}
