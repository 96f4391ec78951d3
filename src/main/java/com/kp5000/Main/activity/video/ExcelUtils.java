/*
 * Writes .xls workbooks with the jxl library in two steps. writeHeader creates a new file whose
 * first sheet holds the column names in row 0, and exportData reopens that file, copies it and
 * adds data rows below. The cell styles live in static fields shared by both steps. initFormats
 * fills them and only writeHeader calls it, so exportData uses the formats built by an earlier
 * writeHeader call in the same process. Errors are printed rather than thrown, and exportData
 * reports its outcome with a toast.
 */
package com.kp5000.Main.activity.video;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelUtils {
    /**
     * These stay null until initFormats runs, and each call replaces all six with new instances.
     */
    public static WritableFont titleFont = null;
    public static WritableCellFormat titleFormat = null;
    public static WritableFont contentFont = null;
    public static WritableFont dataFont = null;
    public static WritableCellFormat dataFormat = null;
    public static WritableCellFormat contentFormat = null;


    /**
     * Builds three styles, each with thin borders on every side: a bold 14 pt title centred on a
     * pale yellow fill, a bold 10 pt column header centred on light blue, and plain 12 pt data
     * cells. A WriteException stops at the first failing step and leaves the later fields as they
     * were.
     */
    public static void initFormats() {
        try {
            //标题字体: 14号
            // WritableFont是由Font 演变过来的。字体类， 字体的样式，字体的颜色由此来控制。
            titleFont = new WritableFont(WritableFont.ARIAL,14, WritableFont.BOLD);
            titleFont.setColour(Colour.LIGHT_BLUE);
            titleFormat= new WritableCellFormat(titleFont);
            titleFormat.setAlignment(Alignment.CENTRE);
            //边框样式
            titleFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            titleFormat.setBackground(Colour.VERY_LIGHT_YELLOW);

            //列头字体: 10号
            contentFont = new WritableFont(WritableFont.ARIAL,10,WritableFont.BOLD);
            contentFormat = new WritableCellFormat(contentFont);
            contentFormat.setAlignment(Alignment.CENTRE);
            contentFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            contentFormat.setBackground(Colour.LIGHT_BLUE);

            //表格数据格式：
            dataFont = new WritableFont(WritableFont.ARIAL,12);
            dataFormat = new WritableCellFormat(dataFont);
            //设置边框
            dataFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化Excel表格，即创建标题行
     * @param filePath Excel表格的路径(包含表名)
     */
    public static void writeHeader(String filePath, String[] excelHeader) {
        initFormats();
        WritableWorkbook wwb = null;
        try {
            //首先要使用Workbook类的工厂方法创建一个可写入的工作薄(Workbook)对象, jxl.Workbook.createWorkbook(file);
            File file = new File(filePath);
            // Makes sure the file exists; createWorkbook then writes a new workbook into it, which
            // replaces any earlier content.
            if (!file.exists()) {
                file.createNewFile();
            }
            wwb = Workbook.createWorkbook(file);
            //创建一个可写入的工作表
            WritableSheet ws = wwb.createSheet("家庭帐务表", 0);
            //下面开始添加标题行(第一行)
            ws.addCell(new Label(0, 0, filePath,titleFormat));

            //下面开始添加列头行
            for (int i = 0; i < excelHeader.length; i++) {
                // A jxl Label takes the column first and then the row, so each header name lands
                // in row 0 at its own column.
                ws.addCell(new Label(i, 0, excelHeader[i], contentFormat));
            }

            //写入工作表
            wwb.write();

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // The workbook is closed in finally whether or not writing succeeded. wwb is still
            // null only if creating the workbook failed.
            if(wwb!=null){
                try {
                    wwb.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 定义一个方法，将list 集合的数据放入到excel 表格中。
     * @param dataList 源数据集合
     * @param excelFilePath  excel 文件路径。
     */
    public static <T> void exportData(List<T> dataList, String excelFilePath, Context context){
        // A null or empty list writes nothing and shows no toast.
        if(dataList!=null && dataList.size()>0){
            WritableWorkbook wwb = null;
            InputStream stream = null;
            Workbook sourceWorkbook = null;
            try {
                //创建Excel 工作簿
                WorkbookSettings ws =  new WorkbookSettings();
                ws.setEncoding("UTF-8");
                // The existing file is read first and then copied into a new writable workbook at
                // the same path, so the header row and any earlier cells carry over.
                stream = new FileInputStream(new File(excelFilePath));
                sourceWorkbook = Workbook.getWorkbook(stream);
                wwb = Workbook.createWorkbook(new File(excelFilePath), sourceWorkbook);

                //写数据格式 row:行   col: 列, 添加数据到excel 中：
                WritableSheet ws1 = wwb.getSheet(0);
                for(int i=0; i<dataList.size(); i++){
                    // Each element must be an ArrayList of strings; any other type throws a
                    // ClassCastException, which the catch turns into the failure toast.
                    ArrayList<String> curRow = (ArrayList<String>) dataList.get(i);
                    for(int j=0; j<curRow.size(); j++){
                        // Data starts at row 1, just below the header: list index 0 goes to row 1
                        // and index 4 to row 5.
                        ws1.addCell(new Label(j, i+1, curRow.get(j), dataFormat));
                    }
                }

                //最后写入Excel 工作簿
                wwb.write();
                // Toast.makeText needs a thread with a Looper, which is normally the UI thread.
                Toast.makeText(context, "导出到手机存储中文件夹Family成功", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "导出失败", Toast.LENGTH_SHORT).show();
            }finally{
                // The writable workbook, the source workbook and the stream are all closed whether
                // the export succeeded or failed, each one only if it was opened.
                if(wwb!=null){
                    try {
                        wwb.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(sourceWorkbook!=null){
                    sourceWorkbook.close();
                }
                if(stream!=null){
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
