/*
 * Builds an .xlsx export on a streaming POI workbook and reads cell text back for imports. The
 * constructor prepares the output path and styles. setCellDetailStart then writes the merged title
 * in row 0 and the header row 1, with a serial-number column before gdata.headText, and sizes the
 * totals arrays. setCellDetail writes one row per gdata.list entry from row 2, choosing each
 * cell's handling by the two-letter prefix of gdata.headType, and starts a new sheet with repeated
 * headers when rowIndex reaches sheetSize. getSumData appends a totals row, and exportXLS writes
 * the file, disposes the workbook and zips the file when it is large.
 */
package com.welridor.util;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;

public class GExportExcel {

	private GexportData gdata;
	// 下载文件的名字
	private String fileName;
	// 创建文件操作对象
	private Workbook workbook;
	private Sheet sheet;
	private Row row;
	private Cell cell;
	/**
	 * Used by getCellValue to print numeric cells with no fractional digits; DecimalFormat rounds
	 * half-even by default, so 12.5 becomes "12" and 13.5 becomes "14".
	 */
	private static DecimalFormat DF = new DecimalFormat("0");
	// 设置某一行的单元格样式
	// cell 的样式设定
	// 表头
	private CellStyle headCellStyle;
	// 明细表头
	private CellStyle detailheadCellStyle;
	// 明细
	private CellStyle detailCellStyle;
	// 链接的CELL样式
	private CellStyle linkCellStyle;
	// 单据类别
	private CellStyle maskCellStyle;

	// 设定表头字体
	private Font headFont;
	private Font detailFont;
	private Font linkFont;

	private CreationHelper createHelper;

	private int columnCount;

	/**
	 * Serial number written in column 0; it is not reset when a new sheet starts, so numbering
	 * continues across sheets.
	 */
	private int rowCount = 0; // 记录序号

	/**
	 * Next sheet row to write; rows 0 and 1 hold the title and the header.
	 */
	private int rowIndex = 2; // 开始的行

	/**
	 * After setCellDetailStart this counts the data columns plus the serial column.
	 */
	private int colIndex = 0;

	/**
	 * Row-index limit per sheet, compared with rowIndex in setCellDetail.
	 */
	private int sheetSize = 60000;

	private String headText;

	/**
	 * Background styles keyed by hex colour plus sheet column, so each pair creates one style
	 * instead of one per cell.
	 */
	Map<String, XSSFCellStyle> bgStyleMap = new HashMap<String, XSSFCellStyle>();

	private Map<String, String> mapColor = new HashMap<String, String>();

	private boolean isSum = false;

	/**
	 * Running column totals indexed by sheet column; index 0, the serial column, is never added
	 * to.
	 */
	private double[] sumData = null;

	/**
	 * Marks the sheet columns that receive a value in the totals row.
	 */
	private boolean[] isSumData = null;

	public CellStyle getHeadCellStyle() {
		return headCellStyle;
	}

	public CellStyle getDetailheadCellStyle() {
		return detailheadCellStyle;
	}

	public CellStyle getDetailCellStyle() {
		return detailCellStyle;
	}

	/*
	 * 构造方法
	 */

	public GExportExcel(GexportData gdata, String title, String path, String fileName, int sheetSize) {
		this.gdata = gdata;
		this.headText = title;
		// The 2 covers the title and header rows: sheetSize 1000 gives a limit of 1002, so rows 2
		// to 1001 hold 1000 data rows. The cap keeps the limit under Excel's 1,048,576-row
		// maximum.
		this.sheetSize = sheetSize + 2;
		if (this.sheetSize > 1040000) {
			this.sheetSize = 1040000;
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(path + "/" + fileName);
		// Registers the output file to be deleted when the JVM exits.
		file.deleteOnExit();

		this.fileName = path + "/" + fileName;
		// 创建excel工作薄,设置内存
		workbook = new SXSSFWorkbook(100);
		sheet = workbook.createSheet(); // 创建第一个sheet
		// setDetailCellStyle must run before setLinkCellStyle, because the link and mask styles
		// clone detailCellStyle.
		setDetailHeadCellStyle(); // 设置明细头部等样式
		setDetailCellStyle();
		setLinkCellStyle();
		setHeadCellStyle(); // 标题样式

		createHelper = workbook.getCreationHelper();
		// 创建颜色存放类
		String key[] = new String[] { "red", "blue", "green", "yellow", "black", "pink", "white" };
		String values[] = new String[] { "#FF0000", "#0000FF", "#00FF00", "#FFFF00", "#000000", "#FF00FF", "#FFFFFF" };
		for (int i = 0; i < key.length; i++) {
			mapColor.put(key[i], values[i]);
		}
	}

	public void createSheet(String sheetName) {
		sheet = workbook.createSheet(sheetName);
	}

	/**
	 * 写入到Excel,并根据大小返回是否需要压缩
	 * 
	 * @param zipSize
	 *            进行压缩的条件(MB)
	 * @return 是否已压缩
	 * @throws Exception
	 */
	public boolean exportXLS(int zipSize) throws Exception {
		// Can run only once: dispose deletes the streaming temp files and workbook is set to null
		// afterwards.
		FileOutputStream fos = new FileOutputStream(fileName);
		try {
			workbook.write(fos);
			((SXSSFWorkbook) workbook).dispose(); // 删除临时文件
			workbook = null;
			fos.flush();
		} finally {
			fos.close();
		}
		fos = null;
		File file = new File(fileName);
		// Integer division truncates to whole megabytes, so a 1.9 MB file counts as 1 and is not
		// zipped when zipSize is 2; a zipSize of 0 always zips.
		float size = (file.length() / 1024 / 1024);
		if (size >= zipSize) {
			// The text before the first "xlsx" plus "zip" names the archive, e.g. "/tmp/a.xlsx"
			// becomes "/tmp/a.zip"; the .xlsx file is not deleted here.
			zip(file, fileName.split("xlsx")[0] + "zip");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies the file into a single zip entry named after it, in 1 KB chunks, and closes the input
	 * and then the output even when the copy fails.
	 */
	public void zip(File file, String zipPath) throws IOException {
		byte[] buf = new byte[1024];
		ZipOutputStream out = null;
		FileInputStream in = null;
		try {
			File zipfile = new File(zipPath);
			out = new ZipOutputStream(new FileOutputStream(zipfile));
			in = new FileInputStream(file);
			out.putNextEntry(new ZipEntry(file.getName()));
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.closeEntry();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	// -------- 利用poi 导出excel 开始 ---------//

	public void createRow(int index) throws Exception {
		row = sheet.createRow(index);
	}

	public Font createFont() {
		Font headFont = workbook.createFont();
		return headFont;
	}

	public CellStyle createCellStyle() {
		CellStyle headCellStyle = workbook.createCellStyle();
		return headCellStyle;
	}

	/**
	 * Keeps columnCount so that createDefaultHead can merge the title over the same width on later
	 * sheets.
	 */
	public void setCellHead(String value, int columnCount) throws Exception {
		// 第一行标题
		headText = value;
		this.columnCount = columnCount;
		row = sheet.createRow(0);
		Cell cell = row.createCell(0);

		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(headCellStyle);
		cell.setCellValue(value);

		sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, columnCount - 1));
	}

	public void setCell(Cell cell, String value, CellStyle cellStyle) throws Exception {
		cell.setCellStyle(cellStyle);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellValue(value);

	}

	public void setCell(Cell cell, double number, CellStyle cellStyle) throws Exception {
		cell.setCellStyle(cellStyle);
		cell.setCellType(Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(number);
	}

	Map<String, CellStyle> numberFormatStyleMap = new HashMap<String, CellStyle>();

	/**
	 * Trims trailing zeros first. If a decimal point remains, the cell gets a style cloned from
	 * cellStyle with the given format, cached per format string, so it keeps the base style of the
	 * first call for that format. For example "12.500" with "#,##0.00" gives 12.5 in that format.
	 * "12.000" trims to "12" and takes the integer branch with plain cellStyle. An empty string
	 * leaves the cell styled but with no value.
	 */
	public void setCell(Cell cell, String number, String type, CellStyle cellStyle) throws Exception {
		number = subZeroAndDot(number);
		if (number.indexOf(".") != -1) {
			CellStyle formatStyle = numberFormatStyleMap.get(type);
			if (formatStyle == null) {
				formatStyle = workbook.createCellStyle();
				formatStyle.cloneStyleFrom(cellStyle);
				formatStyle.setDataFormat(workbook.createDataFormat().getFormat(type));
				numberFormatStyleMap.put(type, formatStyle);
			}
			cell.setCellStyle(formatStyle);
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);
			cell.setCellValue(Double.parseDouble(number));
		} else {
			if (number.length() > 0) {
				cell.setCellValue(Integer.valueOf(number));
				cell.setCellType(Cell.CELL_TYPE_NUMERIC);
			}
			cell.setCellStyle(cellStyle);
		}
	}

	/**
	 * 
	 * @param s
	 * @return
	 * @Description:去掉double多余的0和.
	 */
	public static String subZeroAndDot(String s) {
		s = s != null ? s : "";
		s = s.startsWith("0E-") ? "0" : s;
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

	public void setCell(Cell cell, Date date, CellStyle cellStyle) throws Exception {
		cell.setCellStyle(cellStyle);
		if (date != null) {
			cell.setCellValue(date);
		} else {
			cell.setCellValue("");
		}
	}

	Map<String, CellStyle> dataFormatStyleMap = new HashMap<String, CellStyle>();

	/**
	 * A non-null date gets a bordered style with the detail font and the given format, cached per
	 * format string; a null date gets cellStyle and an empty string.
	 */
	public void setCell(Cell cell, Date date, String dateFormat, CellStyle cellStyle) throws Exception {
		if (date != null) {
			CellStyle cs = dataFormatStyleMap.get(dateFormat);
			if (cs == null) {
				cs = workbook.createCellStyle();
				cs.setDataFormat(createHelper.createDataFormat().getFormat(dateFormat));
				cs.setBorderLeft(CellStyle.BORDER_THIN);
				cs.setBorderRight(CellStyle.BORDER_THIN);
				cs.setBorderBottom(CellStyle.BORDER_THIN);
				cs.setBorderTop(CellStyle.BORDER_THIN);
				cs.setFont(detailFont);
				dataFormatStyleMap.put(dateFormat, cs);
			}
			cell.setCellStyle(cs);
			cell.setCellValue(date);
		} else {
			cell.setCellStyle(cellStyle);
			cell.setCellValue("");
		}
	}

	/**
	 * The row and the cell must already exist and must still be in the streaming window, or
	 * sheet.getRow or getCell returns null.
	 */
	public void setPointCell(int row, int column, String value, CellStyle cellStyle) throws Exception {
		sheet.getRow(row).getCell(column).setCellValue(value);

		sheet.getRow(row).getCell(column).setCellStyle(cellStyle);
		sheet.getRow(row).getCell(column).setCellType(Cell.CELL_TYPE_STRING);
	}

	public void mergedCells(int startRow, int endRow, int startColumn, int endColumn) throws Exception {
		sheet.addMergedRegion(new CellRangeAddress(startRow, endRow, startColumn, endColumn));
	}

	public void setCellWidth(int column, int width) throws Exception {
		// POI measures column width in 1/256 of a character, so width is given in characters.
		sheet.setColumnWidth(column, width * 256);
	}

	// 定义默认的列宽,和行高
	public void setDefaultHighWidth(int width, float height) {
		sheet.setDefaultColumnWidth(width);
		sheet.setDefaultRowHeightInPoints(height);
	}

	/**
	 * 设置明细头部,此方法要先调用
	 * 
	 * @param colIndex
	 */
	public void setCellDetailStart(int colIndex) throws Exception {
		this.colIndex = colIndex;
		setCellHead(headText, this.colIndex + 1);
		row = sheet.createRow(1);
		int headColumn = 0;
		Cell cell = null;
		// 第一列为序号
		cell = row.createCell(0);
		cell.setCellStyle(detailheadCellStyle);
		cell.setCellValue("序号");
		headColumn++;
		for (int i = 0; i < this.colIndex; i++) {
			cell = row.createCell(headColumn);
			cell.setCellType(Cell.CELL_TYPE_STRING);
			cell.setCellStyle(detailheadCellStyle); // 表头的样式
			cell.setCellValue(gdata.headText[i]);
			headColumn++;
		}
		// 初始化
		isSumData = new boolean[colIndex + 1];
		isSumData[0] = false;
		for (int i = 0; i < colIndex; i++) {
			// colWidth values go straight to setColumnWidth, so they are already in
			// 1/256-character units.
			sheet.setColumnWidth(i + 1, gdata.colWidth[i]); // 设定列宽dh*256
			// 判断是否是合计项目
			if (gdata.headType[i].startsWith("SU")
					|| (gdata.headType[i].startsWith("CO") || gdata.summaryFormula[i] != null)) {
				isSumData[i + 1] = true;
			} else {
				isSumData[i + 1] = false;
			}
		}

		this.colIndex++;
		sumData = new double[this.colIndex]; // 存从第2列开始,第1列为序号
	}

	/**
	 * 设置明细
	 */
	public void setCellDetail() throws Exception {
		double rowSum = 0; // 左右列求和
		int iValue = 0;
		String tempType = null;
		String[] s = null;
		for (int i = 0; i < gdata.list.size(); i++) {
			if (rowIndex >= sheetSize) { // 大于excel的行数则新建Sheet
				createDefaultSheet();
				// 重新设置头部
				createDefaultHead();
				rowIndex = 1; // 从第3行开始
				// 明细头部 序号列
				createDetailHead(this.gdata.headText, rowIndex++, colIndex - 1);
			}
			rowCount++;
			tempType = null;
			s = null;
			s = gdata.list.get(i);
			row = sheet.createRow(rowIndex);
			rowSum = 0;
			for (int j = 0; j < colIndex; j++) {
				cell = row.createCell(j);
				if (j == 0) {
					cell.setCellStyle(maskCellStyle);
					cell.setCellValue(rowCount + "");
				} else {
					iValue = j - 1;
					// 判断是否需要自动求和
					if (!gdata.isGrid && iValue >= gdata.startIndex && iValue < gdata.endIndex) {
						if (s[iValue] != null && s[iValue].length() > 0) {
							rowSum += Double.parseDouble(s[iValue]);
						}
					}
					// 判断数据类型
					if (gdata.headType[iValue].startsWith("CO")) { // 单行求和
						cell.setCellValue(rowSum);
						cell.setCellType(Cell.CELL_TYPE_NUMERIC);
						cell.setCellStyle(detailCellStyle);
						sumData[j] += rowSum;
						isSum = true;

					} else if (gdata.headType[iValue].startsWith("ST")) {
						setCell(cell, s[iValue], detailCellStyle);

					} else if (gdata.headType[iValue].startsWith("LI")) {
						setCell(cell, s[iValue], linkCellStyle);

					} else if (gdata.headType[iValue].startsWith("MA")) {
						setCell(cell, s[iValue], maskCellStyle);

					} else if (gdata.headType[iValue].startsWith("NU")) {
						//number:#,##0
						if (gdata.headType[iValue].indexOf(":") != -1) {
							setCell(cell, s[iValue], gdata.headType[iValue].split(":")[1], detailCellStyle);
						} else if (s[iValue] != null && s[iValue].length() > 0) {
							setCell(cell, Double.parseDouble(s[iValue]), detailCellStyle);
						} else {
							setCell(cell, "", detailCellStyle);
						}

					} else if (gdata.headType[iValue].startsWith("SU")) { // 列求和
						//number:#,##0
						if (gdata.headType[iValue].indexOf(":") != -1) {
							tempType = gdata.headType[iValue].split(":")[1];
							if (s[iValue] != null && s[iValue].length() > 0) { // 过滤空值
								sumData[j] += Double.parseDouble(s[iValue]);
								setCell(cell, s[iValue], tempType, detailCellStyle);
							} else {
								setCell(cell, "", detailCellStyle);
								sumData[j] += 0d;
							}
						} else {
							if (s[iValue] != null && s[iValue].length() > 0) {
								double num = Double.parseDouble(s[iValue]);
								sumData[j] += num;
								cell.setCellValue(num);
							} else {
								cell.setCellValue("");
								sumData[j] += 0d;
							}
						}
						isSum = true;
					} else if (gdata.headType[iValue].startsWith("DA")) { // 日期格式,根据dataTime=yyyy-MM-dd 来显示格式
						if (gdata.headType[iValue].indexOf("=") != -1) {
							setCell(cell, ExportExcelDateUtils.toDateTime(s[iValue]),
									gdata.headType[iValue].split("=")[1], detailCellStyle);
						} else {
							setCell(cell, ExportExcelDateUtils.toDateTime(s[iValue]), detailCellStyle);
						}
					}
					// bgMap keys are "sheetRow_sheetColumn". rowIndex restarts on each new sheet,
					// so a key matches that row position on every sheet.
					if (gdata.bgMap.get(rowIndex + "_" + j) != null) {
						setBgcolor(rowIndex, j, gdata.bgMap.get(rowIndex + "_" + j));
					}
				}
			}

			// 将数据清空
			rowIndex++;
			// Each written entry is nulled to release memory; clearDBdata then runs after all rows
			// are written.
			gdata.list.set(i, null);
		}
		gdata.reJson.put("type", "YES");
		gdata.reJson.put("msg", "导出成功!");
		gdata.clearDBdata();
	}

	/**
	 * Adds a totals row only if an SU or CO column was written. A summary formula has each
	 * gdata.fileds name replaced with that column's total and is evaluated by SummaryFormula, with
	 * 0 on any failure. Blank cells between totals are merged: with colIndex 5 and a total only in
	 * column 2, columns 0 to 1 and then 3 to 4 are merged.
	 */
	public void getSumData() throws Exception {
		if (isSum) {
			String tempType;
			int startCol = 0;// 开始列
			int endCol = 0; // 结束列
			int lastRow = sheet.getLastRowNum() + 1;
			createRow(lastRow);

			for (int i = 0; i < colIndex; i++) {
				setCell(row.createCell(i), "", detailCellStyle);
				if (isSumData[i]) {
					if (i - 1 < gdata.summaryFormula.length && gdata.summaryFormula[i - 1] != null) { // 第i列为数据第i-1列
						String v = gdata.summaryFormula[i - 1];
						for (int j = 0; j < colIndex - 1; j++) {
							if (gdata.fileds[j] != null) {
								v = v.replace(gdata.fileds[j], sumData[j + 1] + "");
							}
						}
						try {
							sumData[i] = Double.parseDouble(SummaryFormula.parseString(v));
						} catch (Exception e) {
							sumData[i] = 0d;
						}
					}
					tempType = gdata.headType[i - 1];
					if (tempType != null && tempType.split(":").length > 1) {
						setCell(row.createCell(i), sumData[i] + "", tempType.split(":")[1], detailCellStyle);
					} else {
						setCell(row.createCell(i), sumData[i], detailCellStyle);
					}
					endCol = i - 1;
					if (startCol <= colIndex) {
						if (startCol < endCol && endCol > 0) {
							mergedCells(lastRow, lastRow, startCol, endCol);
						}
						startCol = endCol + 2;
					}
				}
			}
			if (startCol < colIndex) {
				mergedCells(lastRow, lastRow, startCol, colIndex - 1);
			}
		}
		// The arrays are cleared, so another detail pass needs setCellDetailStart first.
		isSumData = null;
		sumData = null;

	}

	/**
	 * A name without "#" is looked up in mapColor, and an unknown name falls back to black. If the
	 * cell is missing, a message is printed and nothing changes. The cached style is cloned from
	 * the first cell's style for each colour and column, and later cells share it.
	 */
	public void setBgcolor(int x, int y, String color) {
		Cell cell = null;
		Row row = sheet.getRow(x);
		if (row != null) {
			cell = row.getCell(y);
		}
		if (cell == null) {
			System.out.println(x + " " + y + " " + color + "无法设置颜色,因为是空列.");
			return;
		}
		if (color.indexOf("#") == -1) {
			color = mapColor.get(color.toLowerCase());
			if (color == null) {
				color = "#000000";
			}
		}
		color = color.split("#")[1];

		XSSFCellStyle cs = bgStyleMap.get(color + y);
		if (cs == null) {
			cs = this.getBgColorStyle(cell.getCellStyle(), color);
			bgStyleMap.put(color + y, cs);
		}
		cell.setCellStyle(cs);
	}

	/**
	 * Reads the hex text as an RGB integer, e.g. "FF0000" gives pure red, and also caches the
	 * style under the colour alone.
	 */
	private XSSFCellStyle getBgColorStyle(CellStyle cs, String bgColor) {
		XSSFCellStyle style = (XSSFCellStyle) this.workbook.createCellStyle();
		style.cloneStyleFrom(cs);
		Color o = new Color(Integer.parseInt(bgColor, 16));
		style.setFillForegroundColor(new XSSFColor(o));
		bgStyleMap.put(bgColor, style);
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		return style;
	}

	/**
	 * Recreates only the head, detail-head and detail styles; the link and mask styles keep the
	 * ones built in the constructor. Widths are applied to the colIndex - 1 data columns.
	 */
	private void createDefaultSheet() {
		sheet = workbook.createSheet();
		setDetailHeadCellStyle();
		setDetailCellStyle();
		setHeadCellStyle();
		for (int i = 0; i < colIndex - 1; i++) {
			sheet.setColumnWidth(i + 1, gdata.colWidth[i]); // 设定列宽dh*256
		}
	}

	/**
	 * Repeats the title row on a new sheet, using the columnCount stored by setCellHead.
	 */
	private void createDefaultHead() {
		if (headText != null) {
			Cell cell = null;
			// 第一行标题
			row = sheet.createRow(0);
			cell = row.createCell(0);
			cell.setCellType(Cell.CELL_TYPE_STRING);
			cell.setCellStyle(headCellStyle);
			cell.setCellValue(headText);
			sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, columnCount - 1));
		}
	}

	/**
	 * 创建标题
	 */
	private void createDetailHead(String headText[], int startRow, int headCount) {
		Cell cell = null;
		row = sheet.createRow(startRow);
		int headColumn = 0;
		// 第一列为序号
		cell = row.createCell(0);
		cell.setCellStyle(detailheadCellStyle);
		cell.setCellValue("序号");
		headColumn++;
		for (int i = 0; i < headCount; i++) {
			cell = row.createCell(headColumn);
			cell.setCellType(Cell.CELL_TYPE_STRING);
			cell.setCellStyle(detailheadCellStyle); // 表头的样式
			cell.setCellValue(headText[i]);
			headColumn++;
		}
	}

	// 标题样式
	private void setHeadCellStyle() {
		Font headFont = workbook.createFont();
		headFont.setFontName("宋体");

		headFont.setBoldweight(Font.BOLDWEIGHT_BOLD);

		headFont.setFontHeightInPoints((short) 18);

		headCellStyle = workbook.createCellStyle();
		headCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
		headCellStyle.setBorderRight(CellStyle.BORDER_THIN);
		headCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
		headCellStyle.setBorderTop(CellStyle.BORDER_THIN);
		headCellStyle.setAlignment(CellStyle.ALIGN_CENTER);

		headCellStyle.setFont(headFont);
	}

	// 明细表头样式
	private void setDetailHeadCellStyle() {
		detailheadCellStyle = workbook.createCellStyle();
		detailheadCellStyle.setAlignment(CellStyle.ALIGN_CENTER);// 左右居中
		detailheadCellStyle.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());/// 设置前景填充颜色
		detailheadCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		detailheadCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
		detailheadCellStyle.setBorderRight(CellStyle.BORDER_THIN);
		detailheadCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
		detailheadCellStyle.setBorderTop(CellStyle.BORDER_THIN);

		headFont = workbook.createFont();
		headFont.setFontName("宋体");
		headFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		headFont.setFontHeightInPoints((short) 11);
		detailheadCellStyle.setFont(headFont);
	}

	// 明细链接的样式
	private void setLinkCellStyle() {
		linkCellStyle = workbook.createCellStyle();
		linkCellStyle.cloneStyleFrom(detailCellStyle);
		linkFont = workbook.createFont();
		linkFont.setFontName("宋体");
		linkFont.setFontHeightInPoints((short) 10);
		linkFont.setColor(IndexedColors.BLUE.getIndex());
		linkCellStyle.setFont(linkFont);
		maskCellStyle = workbook.createCellStyle();
		maskCellStyle.cloneStyleFrom(detailCellStyle);
		maskCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		maskCellStyle.setVerticalAlignment(CellStyle.VERTICAL_BOTTOM);
	}

	// 明细的内容样式
	private void setDetailCellStyle() {
		detailCellStyle = workbook.createCellStyle();

		detailCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
		detailCellStyle.setBorderRight(CellStyle.BORDER_THIN);
		detailCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
		detailCellStyle.setBorderTop(CellStyle.BORDER_THIN);

		detailFont = workbook.createFont();
		detailFont.setFontName("宋体");

		detailFont.setFontHeightInPoints((short) 10);

		detailCellStyle.setFont(detailFont);
	}

	/**
	 * A missing cell throws with 1-based row and column numbers in the message. Date-formatted
	 * numbers are converted with ExportExcelDateUtils, other numbers go through DF, and other
	 * types are read as strings. One leading apostrophe is removed, so "'0012" returns "0012".
	 */
	public static String getCellValue(Row row, int cellnum) {
		Cell cell = row.getCell(cellnum);// 获取列
		if (cell == null) {
			int rowNum = row.getRowNum() + 1;
			cellnum++;
			throw new IllegalArgumentException("导入的文件[" + row.getSheet().getSheetName() + "]sheet页中第 " + rowNum
					+ " 行第 " + cellnum + " 列值为空");
		}
		String result = "";
		switch (cell.getCellType()) {
		case Cell.CELL_TYPE_NUMERIC:
			if (DateUtil.isCellDateFormatted(cell)) {
				Date date = DateUtil.getJavaDate(cell.getNumericCellValue());
				result = ExportExcelDateUtils.toDateTime(date);
			} else {
				result = DF.format(cell.getNumericCellValue());
			}
			break;
		case Cell.CELL_TYPE_BOOLEAN:
			result = Boolean.toString(cell.getBooleanCellValue());
			break;
		case Cell.CELL_TYPE_BLANK:
			result = "";
			break;
		default:
			result = cell.getStringCellValue();
			break;
		}
		return result.replaceFirst("^'", "");
	}

}
