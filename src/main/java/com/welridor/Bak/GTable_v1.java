/*
 * Renders a paged, sortable HTML grid as a JSF component, filling it from a result set returned by
 * a p_getrecords call. encodeBegin gathers tag attributes and request parameters into fields.
 * getSQL wraps the configured query with page size, page number and sort. initGMeta1 or initGMeta2
 * then parses the column descriptors into GtableColumn objects, and drawGrid writes the head, one
 * row per record, blank padding rows and a pager footer from the same shared fields, so an init
 * step must run before any draw method. Result columns 1 and 2 carry the total record count and
 * page count, and a column index n in the tag markup reads result column n + 3.
 */
package com.welridor.Bak;

import com.welridor.db.Database;
import com.welridor.tag.GtableColumn;
import com.welridor.tag.Gselect;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * Keeps every setting and the parsed columns in instance fields that encodeBegin refills on each
 * render; a field whose attribute is absent and that has no default branch, such as gdebug, gsort
 * or growclick, keeps whatever it held before.
 */
public class GTable_v1 extends UIComponentBase {

	/**
	 * Parsed column descriptors, one per displayed column; index i lines up with sColW, sColname
	 * and the raw segment gcolumnArray[i].
	 */
	private GtableColumn[] gColumnArray;

	/**
	 * Set to TRUE in any case to print the final call text to standard output in getSQL.
	 */
	private String gdebug = "";
	private String gversion = "";

	/**
	 * Prefix for every element id written; drawGrid fills it with a random UUID when the tag gives
	 * none.
	 */
	private String gid = "";
	private String gselectsql = "";
	private String gselectparm = "";

	// BASE
	private String gtype = "";
	/**
	 * Script text for a row click; gcolumn[n] tokens in it are replaced per row by getGparm.
	 */
	private String growclick = "";
	/**
	 * Item list that getGAtrribute scans for the pagesize and showpage defaults.
	 */
	private String gpage;
	/**
	 * Rows per page sent to the query; -1 means no page size was given, and then no blank rows are
	 * padded.
	 */
	private int pagesize;
	/**
	 * 1-based page number; raised to 1 when below that, and drawFoot lowers it to the page count.
	 */
	private int showpage;
	/**
	 * Sort column name; request parameters override the tag attribute, and the direction next to
	 * it falls back to DESC when empty.
	 */
	private String gsort = "";
	private String gsortmethod = "";

	// STYLES
	private String gwidth = "";
	private String gclass = "";

	/**
	 * Upper-cased before use; only TRUE disables INPUT, SELECT and BUTTON cells.
	 */
	private String greadonly = "";
	/**
	 * Column widths as written in the head, with 0 for hidden columns; drawRow reuses them for
	 * every cell's span width.
	 */
	private String[] sColW;
	/**
	 * Id prefix per column, gid_headname; drawHead sets it only for columns whose head name is
	 * non-empty.
	 */
	private String[] sColname;
	/**
	 * Total page count, taken from result column 2 of the last row read; drawFoot only draws when
	 * it is above 0.
	 */
	private int pages;
	/**
	 * Total record count from result column 1, shown in the footer; the local records in drawGrid
	 * counts only this page's rows.
	 */
	private int records;
	/**
	 * Web application context path, prefixed to the script and image URLs.
	 */
	private String pageurl = "";

	// col
	private int colcount;
	// head
	private String[] gheadArray;

	/**
	 * Raw ';'-separated column segments from the gcolumn attribute; initGMeta2 also reads the head
	 * settings from them.
	 */
	private String[] gcolumnArray;

	@Override
	public String getFamily() {
		// Any caller asking for the component family gets an UnsupportedOperationException.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public GTable_v1() {
		// A null renderer type makes JSF call this component's own encode methods rather than a
		// separate renderer.
		setRendererType(null);
	}

	/**
	 * Does all the output: reads settings, runs the query, picks the metadata parser by gversion
	 * and draws the grid, then closes the result set and database in finally blocks. Paging and
	 * sort must be settled before getSQL because the call text embeds them, and initGMeta must
	 * fill gColumnArray and colcount before drawGrid.
	 */
	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();

		// SET INI WelriDorTag
		if (getAttributes().get("gdebug") != null) {
			gdebug = (String) getAttributes().get("gdebug");
		}
		if (getAttributes().get("gversion") != null) {
			gversion = (String) getAttributes().get("gversion");
		} else {
			gversion = "1";
		}
		if (getAttributes().get("gid") != null) {
			gid = (String) getAttributes().get("gid");
		}

		// SQL
		if (getAttributes().get("gselectsql") != null) {
			gselectsql = (String) getAttributes().get("gselectsql");
		}
		if (getAttributes().get("gselectparm") != null) {
			gselectparm = (String) getAttributes().get("gselectparm");
		}

		// BASE
		if (getAttributes().get("gtype") != null) {
			gtype = (String) getAttributes().get("gtype");
		}
		if (getAttributes().get("growclick") != null) {
			growclick = (String) getAttributes().get("growclick");
		}
		if (getAttributes().get("gpage") != null) {
			gpage = getAttributes().get("gpage").toString();
			// gpage is scanned as an item list: for (pagesize=10,showpage=2) getGAtrribute returns
			// 10 and 2, a missing item returns an empty string and the default applies, and a
			// non-numeric value throws NumberFormatException out of encodeBegin.
			if (!getGAtrribute(gpage, "pagesize").equals("")) {
				pagesize = Integer.parseInt(getGAtrribute(gpage, "pagesize"));
			} else {
				pagesize = -1;
			}
			if (!getGAtrribute(gpage, "showpage").equals("")) {
				showpage = Integer.parseInt(getGAtrribute(gpage, "showpage"));
			} else {
				showpage = 1;
			}
		} else {
			pagesize = -1;
			showpage=1;
		}
		if (getAttributes().get("gsort") != null) {
			gsort = (String) getAttributes().get("gsort");
		}
		if (getAttributes().get("gsortmethod") != null) {
			gsortmethod = (String) getAttributes().get("gsortmethod");
			// An attribute that is present but empty becomes DESC here; an absent one is settled
			// by the same check after the request parameters.
			if (gsortmethod.equals("")) {
				gsortmethod = "DESC";
			}
		}

		// STYLES
		if (getAttributes().get("gwidth") != null) {
			gwidth = (String) getAttributes().get("gwidth");
		}
		if (getAttributes().get("gclass") != null) {
			gclass = (String) getAttributes().get("gclass");
		} else {
			gclass = "default";
		}
		if (getAttributes().get("greadonly") != null) {
			greadonly = (String) getAttributes().get("greadonly");
		} else {
			greadonly = "FALSE";
		}

		// Upper-cased so true, True and TRUE all count.
		greadonly = greadonly.toUpperCase();
		pageurl = context.getExternalContext().getRequestContextPath();

		//参数获取
		Map requestMap = context.getExternalContext().getRequestParameterMap();
		// Parameters from the pager and sort links override the tag's paging and sort settings; a
		// non-numeric pagesize or page throws NumberFormatException.
		if (requestMap.get("pagesize") != null) {
			pagesize = Integer.parseInt(requestMap.get("pagesize").toString());
		}
		if (requestMap.get("page") != null) {
			showpage = Integer.parseInt(requestMap.get("page").toString());
		}
		// Catches page 0 or negatives from the request, e.g. page=-3 becomes 1.
		if (showpage<1) {
			showpage=1;
		}
		if (requestMap.get("sort") != null) {
			gsort = requestMap.get("sort").toString();
		}
		if (requestMap.get("sortmethod") != null) {
			gsortmethod = requestMap.get("sortmethod").toString();
		}

		if (gsortmethod.equals("")) {
			gsortmethod = "DESC";
		}

		// Built only after paging and sort are final, since the call text embeds them.
		String sExcsql = this.getSQL(this.gselectsql, this.gselectparm); //返回要执行的SQL

		Database db = new Database();
		ResultSet rs = null;
		try {
			// A failed query leaves rs null, which the branch below reports as a query error
			// instead of throwing.
			rs = db.executeQuery(sExcsql);
		} catch (Exception err) {
			System.err.println(err.getMessage());
		}
		try {
		if (rs == null) {
			writer.write("<font color=#ff0000>查询数据错误，请检查!</font>");
		} else if (gversion.equals("1")) {
			this.initGMeta1(rs);
			if (gheadArray.length != gcolumnArray.length) {
				writer.write("<font color=#ff0000>表头与表体列数不一致，请检查!</font>");
			} else if (gtype.toUpperCase().equals("GRID")) {
				this.drawGrid(writer, rs);
			} else {
				writer.write("UNKNOW");
			}
		} else if (gversion.equals("2")) {
			// Version 2 keeps head settings inside gcolumn, so no count check applies.
			this.initGMeta2(rs);
			if (gtype.toUpperCase().equals("GRID")) {
				this.drawGrid(writer, rs);
			} else {
				writer.write("UNKNOW");
			}
		}
		else{
			// Any gversion other than 1 or 2 is handled like version 1.
			this.initGMeta1(rs);
			if (gheadArray.length != gcolumnArray.length) {
				writer.write("<font color=#ff0000>表头与表体列数不一致，请检查!</font>");
			} else if (gtype.toUpperCase().equals("GRID")) {
				this.drawGrid(writer, rs);
			} else {
				writer.write("UNKNOW");
			}			
		}

		} finally {
		// The result set is closed before db.close(), and db.close() still runs when rs.close()
		// fails.
		try {			//释放资源
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			System.err.println("Close Connection Error:" + e.getMessage());
		} finally {
			db.close();
		}
		}

	}

	/**
	 * Writes the outer div, a hidden resize-line div, the table with head, data rows, padding rows
	 * and footer, then a hidden input with this page's row count. Each data row refreshes pages
	 * and records from result columns 2 and 1, so the footer shows the values of the last row
	 * read; with no rows both keep their earlier values.
	 */
	public void drawGrid(ResponseWriter writer, ResultSet rs) throws IOException {

		// Local counter of rows on this page; it shadows the records field, which holds the
		// overall total.
		int records = 0;

		// Sized to colcount, so initGMeta1 or initGMeta2 must have run first; drawHead fills both
		// arrays before drawRow reads them.
		sColW = new String[colcount];
		sColname = new String[colcount];

		if (gid.equals("")) {
			gid = UUID.randomUUID().toString();
		}

		// 增加主div
		writer.startElement("div", this);
		writer.writeAttribute("id", gid, null);
		writer.writeAttribute("name", gid, null);
		writer.writeAttribute("myclass", gclass, null);
		// The script path is built from the context path so it resolves from any page depth.
		writer.write("<script src=\"" + pageurl + "/js/Gwalltag.js\" charset=UTF-8></script>");

		// 增加表格分隔线
		writer.startElement("div", this);
		writer.writeAttribute("id", gid + "_line", null);
		writer.writeAttribute("style", "position:absolute;display:none;width:2;filter:alpha(opacity=30);background:#3399cc", null);
		writer.endElement("div");

		// 增加表格
		writer.startElement("table", this);
		writer.writeAttribute("id", gid + "_table", null);
		writer.writeAttribute("name", gid + "_table", null);
		writer.writeAttribute("class", gclass + "_table", null);
		if (!gwidth.equals("")) {
			writer.writeAttribute("width", gwidth, null);
		}
		writer.writeAttribute("cellspacing", 1, null);
		writer.writeAttribute("cellpadding", 0, null);
		

		
		// The head must come before the rows because it fills the sColW and sColname entries
		// drawRow uses.
		this.drawHead(writer);
		// 增加表格数据
		int irow = 1;
		try {
			while (rs.next()) {
				records++;
				// Every row carries the same totals, so reading them on each row leaves the last
				// row's values.
				pages = rs.getInt(2);
				this.records = rs.getInt(1);
				this.drawRow(writer, rs, irow, colcount);
				irow++;
			}
			// Pads with empty rows until irow passes pagesize, e.g. pagesize 10 with 7 records
			// adds three blank rows; hidden columns get hidden cells so each padding row has
			// colcount cells like a data row.
			if (pagesize != -1) {
				while (irow <= pagesize) {
					//显示空白行
					writer.startElement("tr", this);
					if (!gclass.equals("")) {
						writer.writeAttribute("class", gclass + "_body", null);
					}
					for (int i = 0; i < colcount; i++) {
						if (!gColumnArray[i].getHeadtype().equals("HIDDEN")) {
							writer.startElement("td", this);
							writer.write("&nbsp;");
							writer.endElement("td");
						} else {
							writer.startElement("td", this);
							writer.writeAttribute("style", "display:none", null);
							writer.write("&nbsp;");
							writer.endElement("td");
						}
					}
					writer.endElement("tr");
					irow++;
				}
			}
		} catch (Exception err) {
			// An exception here skips the remaining rows and padding, yet the footer and the
			// closing tags are still written.
			System.err.println(err.getMessage());
		}
		this.drawFoot(writer);
		
		// 表格结束
		writer.endElement("table");
		
		//页面备份隐藏输出
		writer.startElement("input", this);
		writer.writeAttribute("id",gid + "_records",null);
		writer.writeAttribute("name",gid + "_records",null);
		writer.writeAttribute("type","hidden",null);
		// The local count, not the total: e.g. 7 on the last page of a 27-record result with
		// pagesize 10.
		writer.writeAttribute("value",String.valueOf(records),null);
		writer.endElement("input");
		
		// 主div结束
		writer.endElement("div");
	}

	@Override
	public void encodeEnd(FacesContext context) throws IOException {
	}

	/**
	 * Writes the single head row, filling sColW and sColname for drawRow, and ends with a script
	 * call that passes the summed width of the visible columns.
	 */
	private void drawHead(ResponseWriter writer) throws IOException {
		int itablewidth = 0;
		writer.startElement("tr", this);
		if (!gclass.equals("")) {
			writer.writeAttribute("class", gclass + "_head", null);
		}
		writer.writeAttribute("onMouseOut", "window.document.body.style.cursor = \"default\";", null);
		for (int i = 0; i < colcount; i++) {
			writer.startElement("td", this);
			if (!gColumnArray[i].getHeadname().equals("")) {
				sColname[i] = gid + "_" + gColumnArray[i].getHeadname();
				writer.writeAttribute("id", sColname[i] + "_0_td", null);
				writer.writeAttribute("name", sColname[i] + "_0_td", null);
			}
			if (!gColumnArray[i].getHeadalign().equals("")) {
				writer.writeAttribute("align", gColumnArray[i].getHeadalign(), null);
			}
			if (!gColumnArray[i].getWidth().equals("")) {
				writer.writeAttribute("width", gColumnArray[i].getWidth(), null);
			}
			sColW[i] = gColumnArray[i].getWidth();
			String sColtype = gColumnArray[i].getHeadtype();
			if (!sColtype.equals("")) {
				writer.writeAttribute("type", gColumnArray[i].getHeadtype(), null);
			}
			if (sColtype.equals("HIDDEN")) {
				writer.writeAttribute("style", "display:none;", null);
				// Hidden columns count as zero width both for their spans and for the table total.
				sColW[i] = "0";
			}

			// Takes the leading digits of the width: 0 is prefixed so an empty width parses as 0,
			// and everything from the first non-digit on is dropped, e.g. 120px gives 0120 then
			// 120, and 30% gives 30.
			itablewidth = itablewidth + Integer.parseInt(("0" + sColW[i]).replaceAll("\\D.*", ""));

			// Every head cell gets the resize handlers, each passed gid along with the cell and
			// event.
			writer.writeAttribute("onMouseDown", "Gtable.startResize('" + gid + "',this,event)", null);
			writer.writeAttribute("onMouseMove", "Gtable.Resizing('" + gid + "',this,event)", null);
			writer.writeAttribute("onMouseUp", "Gtable.stopResize('" + gid + "',this,event)", null);
			writer.startElement("span", this);
			writer.writeAttribute("id", sColname[i] + "_0_s", null);
			writer.writeAttribute("name", sColname[i] + "_0_s", null);
			writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;width:" + sColW[i] + ";", null);
			writer.writeAttribute("onSelectStart", "return false", null);

			String sValue = gColumnArray[i].getHeadtext();

			// Sort links restart at page 1 with the same page size and flip the direction: when
			// the grid is sorted DESC the link asks for ASC, anything else asks for DESC.
			if (sColtype.equals("SORT")) {

				String sSORTURL = "";
				String sSortname = gColumnArray[i].getColname();

				sSORTURL = "?ajaxid=" + this.gid + "&page=1&pagesize=" + String.valueOf(this.pagesize);
				sSORTURL += "&sort=" + sSortname;
				if (gsortmethod.equals("DESC")) {
					sSORTURL += "&sortmethod=ASC";
				} else {
					sSORTURL += "&sortmethod=DESC";
				}

				writer.startElement("a", this);
				writer.writeAttribute("class", gclass + "_a", null);
				writer.writeAttribute("href", sSORTURL, null);
				writer.writeAttribute("target", "__self", null);
				writer.write(sValue);
				writer.endElement("a");

				// The arrow appears only on the column currently sorted, pointing down for DESC
				// and up otherwise.
				if (sSortname.equals(gsort) && !sSortname.equals("")) {
					writer.startElement("img", this);
					if (gsortmethod.toUpperCase().equals("DESC")) {
						writer.writeAttribute("src", this.pageurl + "/images/arrow_down.gif", null);
					} else {
						writer.writeAttribute("src", this.pageurl + "/images/arrow_up.gif", null);
					}
					writer.endElement("img");
				}

			} else if (sColtype.equals("TEXT")) {
				writer.write(sValue);
			} else if (sColtype.equals("CHECKBOX")) {
				// The head checkbox has the fixed id and name checkboxall whatever gid is.
				writer.startElement("input", this);
				writer.writeAttribute("type", "Checkbox", null);
				writer.writeAttribute("id", "checkboxall", null);
				writer.writeAttribute("name", "checkboxall", null);
				writer.writeAttribute("value", sValue, null);
				writer.writeAttribute("onclick", "Gtable.selcheckbox('" + gid + "')", null);
				writer.endElement("input");
			} else if (sColtype.equals("HIDDEN")) {
				writer.writeAttribute("style", "display:none", null);
				writer.write(sValue);
			} else {
				writer.write(sValue);
			}
			writer.endElement("span");
			writer.endElement("td");
		}
		writer.endElement("tr");
		writer.write("<script>");
		// Passes gid and the width total summed above.
		writer.write("Gtable.inittable('" + gid + "'," + String.valueOf(itablewidth) + ")");
		writer.write("</script>");
	}

	/**
	 * Writes one data row whose cells are indexed by currRow, starting at 1, giving ids such as
	 * gid_name_3_td. Each cell's value comes from gcid, is formatted by formatvalue and then
	 * wrapped according to the column type. Any exception ends the row early with an error
	 * message, and drawGrid goes on with the next row.
	 */
	private void drawRow(ResponseWriter writer, ResultSet rs, int currRow, int cols) throws IOException {
		try {
			writer.startElement("tr", this);
			writer.writeAttribute("id", gid + "_g@r" + String.valueOf(currRow), null);
			writer.writeAttribute("oldclass", gclass + "_body", null);
			writer.writeAttribute("onmouseover", "Gtable.rowover('" + gid + "',this);", null);
			writer.writeAttribute("onmouseout", "Gtable.rowout('" + gid + "',this);", null);
			if (!gclass.equals("")) {
				writer.writeAttribute("class", gclass + "_body", null);
			}
			if (!growclick.equals("")) {
				// A row click runs the Gtable click handler first, then the growclick script with
				// gcolumn[n] tokens filled from this row.
				writer.writeAttribute("onclick", "Gtable.onclick('" + gid + "',this);" + this.getGparm(growclick, rs), null);
				writer.writeAttribute("style", "cursor:hand;", null);
			}

			for (int i = 0; i < cols; i++) {
				// Trimmed in place because the LINK branch reads the target item from this raw
				// segment.
				gcolumnArray[i] = gcolumnArray[i].trim();
				writer.startElement("td", this);
				String sCurrCol = sColname[i] + "_" + String.valueOf(currRow);
				//注册行号到下面的控件中
				writer.writeAttribute("id", sCurrCol + "_td", null);
				writer.writeAttribute("name", sCurrCol + "_td", null);
				if (!gColumnArray[i].getColalign().equals("")) {
					writer.writeAttribute("align", gColumnArray[i].getColalign(), null);
				}
				String coltype = gColumnArray[i].getColtype().toUpperCase();
				if (!coltype.equals("")) {
					writer.writeAttribute("type", gColumnArray[i].getColtype(), null);
				}
				if (coltype.equals("HIDDEN")) {
					writer.writeAttribute("style", "display:none;", null);
				}
				String value = gColumnArray[i].getGcid();

				// gcid -1 means a constant from the column's value item; a number n reads result
				// column n + 3, e.g. 2 reads column 4; other text fails parseInt and is read by
				// column label through getString(colname); an empty gcid shows Error(001).
				if (value.equals("-1")) {
					if (!gColumnArray[i].getColothervalue().equals("")) {
						value = gColumnArray[i].getColothervalue();
					} else {
						value = "";
					}
				} else if (!value.equals("")) {
					try {
						int ivalue = Integer.parseInt(value);
						value = rs.getString(ivalue + 3);
					} catch (Exception e) {
						value = rs.getString(gColumnArray[i].getColname());
					}
					// SQL NULL becomes an empty string so formatvalue and the writers get a
					// non-null value.
					if (value == null) {
						value = "";
					}
				} else {
					value = "Error(001)";
				}

				// Runs before any type branch, so SELECT and MASK compare the formatted value
				// against their keys.
				value = this.formatvalue(value, gColumnArray[i].getColdatatype(), gColumnArray[i].getColdataformat());

				writer.startElement("span", this);
				writer.writeAttribute("id", sCurrCol + "_s", null);
				writer.writeAttribute("name", sCurrCol + "_s", null);
				writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;width:" + sColW[i], null);


				// writeText escapes the value for HTML, while plain write, used for select and
				// mask labels, does not.
				if (coltype.equals("TEXT")) {
					writer.startElement("span", this);
					writer.writeAttribute("id", sCurrCol, null);
					writer.writeAttribute("name", sCurrCol, null);
					writer.writeAttribute("value", value, null);
					writer.writeAttribute("ondoubleclick", "Gtable.ondoubleclick('" + gid + "',this)", null);
					writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;width:" + sColW[i], null);
					writer.writeText(value, null);
					writer.endElement("span");
				} else if (coltype.equals("CHECKBOX")) {
					writer.startElement("input", this);
					writer.writeAttribute("type", "checkbox", null);
					// Checkbox ids use only the row number, not gid.
					writer.writeAttribute("id", "checkbox" + String.valueOf(currRow), null);
					writer.writeAttribute("name", "checkbox" + String.valueOf(currRow), null);
					writer.writeAttribute("onpropertychange", "Gtable.rowsel('" + gid + "',this,'" + gid + "_g@r" + String.valueOf(currRow) + "');", null);
					writer.writeAttribute("value", value, null);
					writer.endElement("input");
				} else if (coltype.equals("INPUT")) {
					writer.startElement("input", this);
					writer.writeAttribute("type", "text", null);
					writer.writeAttribute("id", sCurrCol, null);
					writer.writeAttribute("name", sCurrCol, null);
					writer.writeAttribute("class", gclass + "_input", null);
					writer.writeAttribute("style", "width:" + sColW[i] + ";TEXT-ALIGN:" + gColumnArray[i].getColalign() + ";", null);
					writer.writeAttribute("value", value, null);
					if (greadonly.equals("TRUE")) {
						writer.writeAttribute("disabled", "true", null);
					}
					writer.endElement("input");
				} else if (coltype.equals("LINK")) {
					// An empty typevalue becomes Error(002) as the href; gcolumn[n] tokens in it
					// are replaced with this row's values.
					String typevalue = gColumnArray[i].getColtypevalue();
					if (typevalue.equals("")) {
						typevalue = "Error(002)";
					}
					typevalue = this.getGparm(typevalue, rs);
					writer.startElement("a", this);
					writer.writeAttribute("id", sCurrCol, null);
					writer.writeAttribute("name", sCurrCol, null);
					// The target comes from the raw column segment, not from the GtableColumn
					// object.
					String target = this.getGAtrribute(gcolumnArray[i], "target");
					if (!target.equals("")) {
						writer.writeAttribute("target", target, null);
					}
					writer.writeAttribute("class", gclass + "_a", null);
					writer.writeAttribute("href", typevalue, null);
					writer.writeAttribute("value", typevalue, null);
					writer.writeText(value, null);
					writer.endElement("a");
				} else if (coltype.equals("SCRIPT")) {
					// The script becomes the span's click handler, with Error(003) when typevalue
					// is empty.
					String typevalue = gColumnArray[i].getColtypevalue();
					if (typevalue.equals("")) {
						typevalue = "Error(003)";
					}
					typevalue = this.getGparm(typevalue, rs);
					writer.startElement("span", this);
					writer.writeAttribute("id", sCurrCol, null);
					writer.writeAttribute("name", sCurrCol, null);
					writer.writeAttribute("onclick", typevalue, null);
					writer.writeAttribute("value", typevalue, null);
					writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;width:" + sColW[i], null);
					writer.writeText(value, null);
					writer.endElement("span");
				} else if (coltype.equals("SELECT")) {
					// typevalue lists key:label pairs separated by '/', e.g. 1:Yes/0:No gives
					// options with values 1 and 0, and the option whose key equals the cell value
					// is selected.
					String typevalue = gColumnArray[i].getColtypevalue();
					if (!typevalue.equals("")) {
						int is = 0;
						String[] sSelectList;
						Boolean bSelnull = true;

						sSelectList = typevalue.split("/");

						if (sSelectList.length < 1) {
							writer.write("List NULL");
						}

						writer.startElement("select", this);
						writer.writeAttribute("id", sCurrCol, null);
						writer.writeAttribute("name", sCurrCol, null);
						writer.writeAttribute("class", gclass + "_select", null);
						writer.writeAttribute("style", "width:" + sColW[i] + ";", null);
						if (greadonly.equals("TRUE")) {
							writer.writeAttribute("disabled", "disabled", null);
						}
						writer.writeAttribute("value", value, null); //属性须在选项之前写

						for (int list = 0; list < sSelectList.length; list++) {
							writer.startElement("option", this);
							// Each entry must contain a colon: indexOf returns -1 otherwise,
							// substring throws, and the catch below ends the row.
							typevalue = sSelectList[list].trim();
							is = typevalue.indexOf(":");
							if (value.equals(typevalue.substring(0, is))) {
								writer.writeAttribute("selected", "selected", null);
								bSelnull = false;
							}
							writer.writeAttribute("value", typevalue.substring(0, is), null);
							writer.write(typevalue.substring(is + 1));
							writer.endElement("option");
						}

						// When no key matched, an empty option is added and selected, so the box
						// shows blank rather than its first entry.
						if (bSelnull) {
							writer.startElement("option", this);
							writer.writeAttribute("value", "", null);
							writer.writeAttribute("selected", "selected", null);
							writer.endElement("option");
						}
						writer.endElement("select");
					} else {
						writer.write("List NULL");
					}
				} else if (coltype.equals("MASK")) {
					// MASK shows the label for the matching key from the same key:label list, e.g.
					// value 0 with 1:Yes/0:No shows No; with no match the raw value is shown
					// through writeText.
					String typevalue = gColumnArray[i].getColtypevalue();
					if (!typevalue.equals("")) {
						int is = 0;
						String[] sSelectList;
						Boolean bSelnull = true;
						sSelectList = typevalue.split("/");
						if (sSelectList.length < 1) {
							writer.write("List NULL");
						}

						writer.startElement("span", this);
						writer.writeAttribute("id", sCurrCol, null);
						writer.writeAttribute("name", sCurrCol, null);
						writer.writeAttribute("value", value, null);
						writer.writeAttribute("ondoubleclick", "Gtable.ondoubleclick('" + gid + "',this)", null);
						writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;width:" + sColW[i], null);
						for (int list = 0; list < sSelectList.length; list++) {
							typevalue = sSelectList[list].trim();
							is = typevalue.indexOf(":");
							if (value.equals(typevalue.substring(0, is))) {
								writer.write(typevalue.substring(is + 1));
								bSelnull = false;
								break;
							}
						}
						if (bSelnull) {
							writer.writeText(value, null);
						}
						writer.endElement("span");
					} else {
						writer.write("List NULL");
					}
				} else if (coltype.equals("HIDDEN")) {
					writer.startElement("span", this);
					writer.writeAttribute("id", sCurrCol, null);
					writer.writeAttribute("name", sCurrCol, null);
					writer.writeAttribute("value", value, null);
					writer.writeText(value, null);
					writer.endElement("span");
				} else if (coltype.equals("BUTTON")) {
					// The button label is the cell value and its click script the filled
					// typevalue, with Error(004) when typevalue is empty.
					String typevalue = gColumnArray[i].getColtypevalue();
					if (typevalue.equals("")) {
						typevalue = "Error(004)";
					}
					typevalue = this.getGparm(typevalue, rs);
					writer.startElement("input", this);
					writer.writeAttribute("type", "button", null);
					writer.writeAttribute("id", sCurrCol, null);
					writer.writeAttribute("name", sCurrCol, null);
					writer.writeAttribute("style", "width:100%;TEXT-ALIGN:" + gColumnArray[i].getColalign() + ";", null);
					writer.writeAttribute("value", value, null);
					writer.writeAttribute("onclick", typevalue, null);

					if (greadonly.equals("TRUE")) {
						writer.writeAttribute("disabled", "true", null);
					}

					writer.endElement("input");
				} else {
					writer.startElement("span", this);
					writer.writeAttribute("id", sCurrCol, null);
					writer.writeAttribute("name", sCurrCol, null);
					writer.writeAttribute("value", value, null);
					writer.writeAttribute("style", "white-space:nowrap;overflow:hidden;text-overflow:ellipsis;width:" + sColW[i], null);
					writer.writeText(value, null);
					writer.endElement("span");
				}

				writer.endElement("span");
				writer.endElement("td");

			}
			writer.endElement("tr");
		} catch (Exception e) {
			System.out.println(e.toString());
			writer.write("<font color=#ff0000>行数据错误，请检查!</font>");
			writer.endElement("tr");
		}
	}

	// foot
	private void drawFoot(ResponseWriter writer) throws IOException {
		// Builds the pager; every link carries ajaxid, page, pagesize, sort and sortmethod, so
		// following one restores the grid's state through the request parameters read in
		// encodeBegin.
		String pagevalue = "";
		// The footer appears only when the result reported at least one page.
		if (pages > 0) {

			writer.startElement("tr", this);
			if (!gclass.equals("")) {
				writer.writeAttribute("class", gclass + "_foot", null);
			}
			writer.startElement("td", this);
			writer.writeAttribute("colspan", String.valueOf(colcount), null);
			writer.writeAttribute("align", "center", null);

			// A page past the end, e.g. page 9 of 4, is shown as the last page.
			if (showpage > pages) {
				showpage = pages;
			}
			// Page links come in groups of five and curlink is the position in the group, 1 to 5:
			// showpage 7 gives curlink 2, group start 7 - 2 + 1 = 6 and group end min(10, pages).
			int curlink = showpage % 5;
			if (curlink == 0) {
				curlink = 5;
			}

			writer.startElement("script", this);
			// Names the window __self, matching the target of the pager and sort links, so they
			// open in this window.
			writer.write("window.name=\"__self\";");
			writer.endElement("script");

			// << jumps to the last page of the previous group, 7 - 2 = 5 for showpage 7, and is
			// plain text within the first group.
			if (showpage <= 5) {
				writer.write("<<");
			} else {
				pagevalue = "?ajaxid=" + gid + "&page=" + String.valueOf(showpage - curlink) + "&pagesize=" + String.valueOf(pagesize) + "&sort=" + gsort + "&sortmethod=" + gsortmethod;
				writer.startElement("a", this);
				writer.writeAttribute("href", pagevalue, null);
				writer.writeAttribute("class", gclass + "_a", null);
				writer.writeAttribute("target", "__self", null);
				writer.write("<<");
				writer.endElement("a");
			}
			writer.write(" ");

			if (showpage == 1) {
				writer.write("上页");
			} else {
				pagevalue = "?ajaxid=" + gid + "&page=" + String.valueOf(showpage - 1) + "&pagesize=" + String.valueOf(pagesize) + "&sort=" + gsort + "&sortmethod=" + gsortmethod;
				writer.startElement("a", this);
				writer.writeAttribute("href", pagevalue, null);
				writer.writeAttribute("class", gclass + "_a", null);
				writer.writeAttribute("target", "__self", null);
				writer.write("上页");
				writer.endElement("a");
			}
			writer.write(" ");

			// Last page number in the current group, capped at pages: with pages 8 and showpage 7
			// it is 8.
			int pagecount = showpage - curlink + 5 > pages ? pages : showpage - curlink + 5;

			for (int i = showpage - curlink + 1; i <= pagecount; i++) {
				if (i != showpage) {
					pagevalue = "?ajaxid=" + gid + "&page=" + String.valueOf(i) + "&pagesize=" + String.valueOf(pagesize) + "&sort=" + gsort + "&sortmethod=" + gsortmethod;
					writer.startElement("a", this);
					writer.writeAttribute("href", pagevalue, null);
					writer.writeAttribute("class", gclass + "_a", null);
					writer.writeAttribute("target", "__self", null);
					writer.write(String.valueOf(i));
					writer.endElement("a");
				} else {
					writer.write("<strong style=\"color: #FF0000\">" + String.valueOf(i) + "</strong>");
				}
				if (i < pagecount) {
					writer.write(" - ");
				}
			}
			writer.write(" ");

			if (showpage == pages) {
				writer.write("下页");
			} else {
				pagevalue = "?ajaxid=" + gid + "&page=" + String.valueOf(showpage + 1) + "&pagesize=" + String.valueOf(pagesize) + "&sort=" + gsort + "&sortmethod=" + gsortmethod;
				writer.startElement("a", this);
				writer.writeAttribute("href", pagevalue, null);
				writer.writeAttribute("class", gclass + "_a", null);
				writer.writeAttribute("target", "__self", null);
				writer.write("下页");
				writer.endElement("a");
			}
			writer.write(" ");
			// >> goes to the first page of the next group, showpage - curlink + 6, which is 11 for
			// showpage 7, only when that page exists.
			if (showpage - curlink + 6 > pages) {
				writer.write(">>");

			} else {
				pagevalue = "?ajaxid=" + gid + "&page=" + String.valueOf(showpage - curlink + 6) + "&pagesize=" + String.valueOf(pagesize) + "&sort=" + gsort + "&sortmethod=" + gsortmethod;
				writer.startElement("a", this);
				writer.writeAttribute("href", pagevalue, null);
				writer.writeAttribute("class", gclass + "_a", null);
				writer.writeAttribute("target", "__self", null);
				writer.write(">>");
				writer.endElement("a");
			}

			writer.write(" ");
			writer.write("共<span id=\"stotalPages\" style=\"font-weight:bold;\">" + String.valueOf(pages) + "</span>页<span id=\"stotalRecords\" style=\"font-weight:bold;\">" + String.valueOf(records) + "</span>条记录");
			writer.write("&nbsp;每页");
			writer.startElement("input", this);
			writer.writeAttribute("type", "text", null);
			writer.writeAttribute("size", "3", null);
			writer.writeAttribute("maxlength", "6", null);
			writer.writeAttribute("id", gid + "_pagesize", null);
			writer.writeAttribute("class", gclass + "_linkinput", null);
			writer.writeAttribute("value", String.valueOf(pagesize), null);
			// On Enter the page-size box calls goClick with gid and a query string holding only
			// ajaxid and the escaped sort settings.
			pagevalue = "if(event.keyCode==13){Gtable.goClick('" + gid + "','ajaxid=" + gid + "&sort=" + Gselect.escapeJs(gsort) + "&sortmethod=" + Gselect.escapeJs(gsortmethod) + "');}";
			writer.writeAttribute("onkeydown", pagevalue, null);
			writer.endElement("input");

			writer.write("&nbsp;条记录&nbsp;");
			writer.write("&nbsp;跳到&nbsp;");
			writer.startElement("input", this);
			writer.writeAttribute("type", "text", null);
			writer.writeAttribute("size", "3", null);
			writer.writeAttribute("maxlength", "6", null);
			writer.writeAttribute("class", gclass + "_linkinput", null);
			writer.writeAttribute("id", gid + "_showpage", null);
			writer.writeAttribute("value", showpage, null);
			pagevalue = "if(event.keyCode==13){Gtable.goClick('" + gid + "','ajaxid=" + gid + "&sort=" + Gselect.escapeJs(gsort) + "&sortmethod=" + Gselect.escapeJs(gsortmethod) + "');}";
			writer.writeAttribute("onkeydown", pagevalue, null);
			writer.endElement("input");
			writer.write("页");
			writer.startElement("input", this);
			writer.writeAttribute("type", "button", null);
			writer.writeAttribute("id", "buttogo", null);
			writer.writeAttribute("value", "Go", null);
			pagevalue = "ajaxid=" + gid + "&sort=" + Gselect.escapeJs(gsort) + "&sortmethod=" + Gselect.escapeJs(gsortmethod);
			writer.writeAttribute("onclick", "Gtable.goClick('" + gid + "','" + pagevalue + "')", null);
			writer.writeAttribute("style", "font-size:12px;border:1px solid #000000", null);
			writer.endElement("input");
			writer.endElement("td");
			writer.endElement("tr");
		}
	}

	/**
	 * Builds gColumnArray from ghead and gcolumn, where segment i of each list describes column i.
	 * Head items are name, width, value and type; body items are type, headalign, gcid, value,
	 * align, datatype, dataformat and typevalue. The result metadata is used only to turn a
	 * numeric gcid into a column label.
	 */
	public void initGMeta1(ResultSet rs) {

		// xml中的变量。用";"分隔。
		if (getAttributes().get("ghead") != null) {
			gheadArray = getAttributes().get("ghead").toString().split(";");
		}
		if (getAttributes().get("gcolumn") != null) {
			gcolumnArray = getAttributes().get("gcolumn").toString().split(";");
		}

		ResultSetMetaData rsmd = null;
		String sTmp = "";
		try {
			rsmd = rs.getMetaData();
		} catch (Exception err) {
			System.out.println(err.toString());
		}

		// 初始化 col 、colhead、colAlign 数组属性
		colcount = gcolumnArray.length - 1;
		// colcount is one less than the number of segments split returns, so the last one never
		// becomes a column: a;b;c gives columns a and b.
		gColumnArray = new GtableColumn[colcount];

		for (int i = 0; i < colcount; i++) {
			GtableColumn gColobj = new GtableColumn();

			gColobj.setHeadname(getGAtrribute(gheadArray[i], "name"));
			gColobj.setWidth(getGAtrribute(gheadArray[i], "width"));
			gColobj.setHeadtext(getGAtrribute(gheadArray[i], "value"));

			//头中的显示类型 或 列中的显示类型,只要有一个HIDDEN就隐藏。
			if (getGAtrribute(gheadArray[i], "type").toUpperCase().equals("HIDDEN") || getGAtrribute(gcolumnArray[i], "type").toUpperCase().equals("HIDDEN")) {
				gColobj.setHeadtype("HIDDEN");
				gColobj.setColtype("HIDDEN");
			} else {
				gColobj.setHeadtype(getGAtrribute(gheadArray[i], "type").toUpperCase());
				gColobj.setColtype(getGAtrribute(gcolumnArray[i], "type").toUpperCase());
			}

			sTmp = getGAtrribute(gcolumnArray[i], "headalign");
			if (!sTmp.equals("")) {
				gColobj.setHeadalign(sTmp);
			} else {
				// Head alignment defaults to center when the column gives no headalign.
				gColobj.setHeadalign("center");
			}

			// gcid is the text between gcid= and the next '(', e.g. gcid=2(type=TEXT) gives 2.
			String GCID = this.getGcid(gcolumnArray[i], "gcid");
			String sValue = "";
			String sColname = "";
			boolean isnumber = true;

			try {
				Integer.parseInt(GCID);
			} catch (Exception e) {
				isnumber = false;
			}

			try {
				if (isnumber) {
					// A numeric gcid n names result column n + 3, past the two total columns; an
					// index beyond the metadata, or a null rsmd after a failed getMetaData, lands
					// in the catch and gives ERROR(005).
					sColname = rsmd.getColumnName(Integer.parseInt(GCID) + 3);
				} else {//字段
					sColname = GCID;
				}
			} catch (Exception e) {
				sColname = "ERROR(005)";
				System.out.print("获取列头字段名时出错:" + e.toString());
			}

			// -1 is a constant column whose text comes from the value item and which has no column
			// name; 0 also gets an empty name, so a SORT head on it links with an empty sort.
			if (GCID.equals("-1")) {
				sValue = getGAtrribute(gcolumnArray[i], "value");
				sColname = "";
			} else if (GCID.equals("0")) {
				sColname = "";
			} else {
				sValue = "";
			}

			gColobj.setGcid(GCID);
			gColobj.setColothervalue(sValue);
			gColobj.setColname(sColname);
			gColobj.setColalign(getGAtrribute(gcolumnArray[i], "align"));
			gColobj.setColdatatype(getGAtrribute(gcolumnArray[i], "datatype"));
			gColobj.setColdataformat(getGAtrribute(gcolumnArray[i], "dataformat"));
			gColobj.setColtypevalue(getGAtrribute(gcolumnArray[i], "typevalue"));
			gColumnArray[i] = gColobj;
			gColobj = null;
		}
	}

	/**
	 * Same steps as initGMeta1, but each gcolumn segment also holds its head settings under the
	 * items name, width, headtext and headtype, so no ghead list is read.
	 */
	public void initGMeta2(ResultSet rs) {

		// 版本2的表头也写在gcolumn中
		if (getAttributes().get("gcolumn") != null) {
			gcolumnArray = getAttributes().get("gcolumn").toString().split(";");
		}

		ResultSetMetaData rsmd = null;
		String sTmp = "";
		try {
			rsmd = rs.getMetaData();
		} catch (Exception err) {
			System.out.println(err.toString());
		}

		// 初始化 col 、colhead、colAlign 数组属性
		colcount = gcolumnArray.length - 1;
		gColumnArray = new GtableColumn[colcount];

		for (int i = 0; i < colcount; i++) {
			GtableColumn gColobj = new GtableColumn();

			gColobj.setHeadname(getGAtrribute(gcolumnArray[i], "name"));
			gColobj.setWidth(getGAtrribute(gcolumnArray[i], "width"));
			gColobj.setHeadtext(getGAtrribute(gcolumnArray[i], "headtext"));

			//头中的显示类型 或 列中的显示类型,只要有一个HIDDEN就隐藏。
			if (getGAtrribute(gcolumnArray[i], "headtype").toUpperCase().equals("HIDDEN") || getGAtrribute(gcolumnArray[i], "type").toUpperCase().equals("HIDDEN")) {
				gColobj.setHeadtype("HIDDEN");
				gColobj.setColtype("HIDDEN");
			} else {
				gColobj.setHeadtype(getGAtrribute(gcolumnArray[i], "headtype").toUpperCase());
				gColobj.setColtype(getGAtrribute(gcolumnArray[i], "type").toUpperCase());
			}

			sTmp = getGAtrribute(gcolumnArray[i], "headalign");
			if (!sTmp.equals("")) {
				gColobj.setHeadalign(sTmp);
			} else {
				gColobj.setHeadalign("center");
			}

			String GCID = this.getGcid(gcolumnArray[i], "gcid");
			String sValue = "";
			String sColname = "";
			boolean isnumber = true;

			try {
				Integer.parseInt(GCID);
			} catch (Exception e) {
				isnumber = false;
			}

			try {
				if (isnumber) {
					// Same n + 3 mapping and ERROR(005) fallback as version 1.
					sColname = rsmd.getColumnName(Integer.parseInt(GCID) + 3);
				} else {//字段
					sColname = GCID;
				}
			} catch (Exception e) {
				sColname = "ERROR(005)";
				System.out.print("获取列头字段名时出错:" + e.toString());
			}

			if (GCID.equals("-1")) {
				sValue = getGAtrribute(gcolumnArray[i], "value");
				sColname = "";
			} else if (GCID.equals("0")) {
				sColname = "";
			} else {
				sValue = "";
			}

			gColobj.setGcid(GCID);
			gColobj.setColothervalue(sValue);
			gColobj.setColname(sColname);
			gColobj.setColalign(getGAtrribute(gcolumnArray[i], "align"));
			gColobj.setColdatatype(getGAtrribute(gcolumnArray[i], "datatype"));
			gColobj.setColdataformat(getGAtrribute(gcolumnArray[i], "dataformat"));
			gColobj.setColtypevalue(getGAtrribute(gcolumnArray[i], "typevalue"));
			gColumnArray[i] = gColobj;
			gColobj = null;
		}
	}

	/**
	 * Returns the trimmed text between sItem= and the next '(' in sValue, matching
	 * case-insensitively, or an empty string when no '(' follows; e.g. for gcid = NAME
	 * (align=left) it returns NAME.
	 */
	public String getGcid(String sValue, String sItem) {
		String regEx = sItem + "\\s*=\\s*([^(]+)\\(";
		Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sValue);
		boolean b = m.find();
		if (b) {
			String attr = m.group();
			// The second pass keeps the part after '=' in the matched text and drops the trailing
			// '('.
			regEx = "(?<=[=])\\s*([^(]+)\\(";
			p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
			m = p.matcher(attr);
			if (m.find()) {
				return attr.substring(m.start(), m.end() - 1).trim();
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Reads item=value from a comma list, possibly wrapped in parentheses, matching the item name
	 * case-insensitively. The name must follow a comma, whitespace, '(' or '|', and the value runs
	 * to the next comma or to a ')' that ends the whole text, which the appended ~ marks. E.g. in
	 * (pagesize=10,showpage=2), pagesize gives 10 through the comma form and showpage gives 2
	 * through the ')' form. A missing item returns an empty string.
	 */
	public String getGAtrribute(String sText, String sItem) {
		//获取标签某项值 规则：从左边到右边 第不定次 匹配第一个[,]后。,最后一个 有空格  右括号  的
		//1.处理无括号[,!]
		//2.处理有括号[(!,,,)!]
		//2-1.多一个() 加一个，
		sText = sText + "~";
		int irepeat = 0;
		String sRet = "";
		String regEx = "((?<=[,|\\s|\\(])" + sItem + "\\s*=[^,]+?(?=,))|((?<=[,|\\s|\\(])" + sItem + "\\s*=.+(?=\\)~))";
		Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sText);
		boolean b = m.find();
		while (b) {
			int i = 0;
			String attr = m.group();
			String s1 = attr;
			// Counts '(' minus ')' in the match, each search starting at index 1 to step past the
			// bracket just found; a nonzero balance means a comma inside a bracketed value cut the
			// match short, e.g. typevalue=f(a,b) first matches only typevalue=f(a.
			while (s1.indexOf("(", 1) > 0) {
				s1 = s1.substring(s1.indexOf("(", 1));
				i++;
			}
			s1 = attr;
			while (s1.indexOf(")", 1) > 0) {
				s1 = s1.substring(s1.indexOf(")", 1));
				i--;
			}

			if (i != 0) {
				// Each retry takes one more comma-separated piece, so irepeat 1 turns that match
				// into typevalue=f(a,b); past 64 retries the result is ERROR(006), and when a
				// widened pattern finds nothing it is ERROR(007) and the loop ends.
				if (++irepeat > 64) {
					sRet = "ERROR(006)";
					break;
				}
				regEx = "((?<=[,|\\s|\\(])" + sItem + "\\s*=[^,]+?(,[^,]*){" + String.valueOf(irepeat) + "}(?=,))|((?<=[,|\\s|\\(])" + sItem + "\\s*=.+(?=\\)~))";
				p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
				m = p.matcher(sText);
				b = m.find();
				if (!b) {
					sRet = "ERROR(007)";
				}
			} else {
				// Balanced: the value is everything after the first '=' in the match, trimmed.
				regEx = "(?<=[=]).*";
				p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
				m = p.matcher(attr);
				if (m.find()) {
					sRet = m.group().trim();
				} else {
					sRet = "";
				}
				break;
			}
		}
		return sRet;
	}

	//得到rs，的值。
	public String getGparm(String sValue, ResultSet rs) {
		// Replaces every gcolumn[n] token, with any spaces around it, by this row's value of
		// result column n + 3 escaped through Gselect.escapeJs, SQL NULL becoming empty; e.g.
		// edit( gcolumn[1] ) becomes edit(X) when column 4 holds X. Text without tokens comes back
		// unchanged, and a failed column read makes the whole result empty.
		Pattern p = Pattern.compile("\\s*gcolumn\\[[0-9]+\\]\\s*", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sValue);
		String s = null;
		String rsvalue = "";
		int i = 0;
		while (m.find()) {
			s = m.group();
			Pattern p1 = Pattern.compile("\\[[0-9]+\\]", Pattern.CASE_INSENSITIVE);
			Matcher m1 = p1.matcher(s);
			if (m1.find()) {
				i = Integer.parseInt(s.substring(m1.start() + 1, m1.end() - 1).trim());
				try {
					rsvalue = rs.getString(i + 3);
					if (rsvalue == null) {
						rsvalue = "";
					}
				} catch (Exception err) {
					return "";
				}
				s = m.replaceFirst(Matcher.quoteReplacement(Gselect.escapeJs(rsvalue))); //值放入脚本字符串须转义
				// The matcher is rebuilt on the updated string, so each find starts from the
				// beginning and only unreplaced tokens remain to match.
				m = p.matcher(s);
			}
		}
		if (s == null) {
			return sValue;
		} else {
			return s;
		}
	}

	//根据xml gparm返回要执行的SQL
	public String getSQL(String sSQL, String sParm) {

		// Placeholders are substituted only when gselectparm is non-empty: each comma entry
		// starting with @ and holding '=' replaces every occurrence of its left side with its
		// right side, e.g. @id = 5 turns id=@id into id=5. Replacement is plain text in list
		// order, so @id listed before @idx also rewrites @idx.
		if (!gselectparm.equals("")) {

			String sLeft = "";
			String sRight = "";
			String s = "";

			int imark = 0;
			String[] dbparm = sParm.split(",");

			for (int k = 0; k <= dbparm.length - 1; k++) {
				s = dbparm[k].trim();
				if (s.substring(0, 1).equals("@")) {
					sLeft = "";
					sRight = "";
					imark = s.indexOf("=");
					if (imark > 0) {
						sLeft = s.substring(0, imark).trim();
						sRight = s.substring(imark + 1, s.length()).trim();
						sSQL = sSQL.replace(sLeft, sRight);
					}
				}
			}
		}
		// Quotes are doubled because the whole query becomes one quoted argument, e.g. a='x'
		// becomes a=''x''; the call then reads like p_getrecords 'select * from t',10
		// ,2,'id','DESC' for pagesize 10, page 2 and sort id DESC.
		sSQL = sSQL.replace("'", "''");

		// 排序参数来自请求，需转义单引号
		sSQL = "p_getrecords '" + sSQL + "'," + String.valueOf(this.pagesize) + " ," + String.valueOf(this.showpage) + ",'" + gsort.replace("'", "''") + "','" + gsortmethod.replace("'", "''") + "'";

		// Debug output shows the full call text, including paging and sort.
		if (gdebug.toUpperCase().equals("TRUE")) {
			System.out.println("WelriDorTag SQL(" + gid + "):" + sSQL);
		}

		return sSQL;

	}

	/**
	 * Formats a cell value by datatype: NUMBER through a DecimalFormat pattern, e.g. 1234.5 with
	 * #,##0.00 gives 1,234.50, and DATETIME by parsing the fixed pattern yyyy-MM-dd HH:mm:ss.SSS
	 * and printing again with sFormat. TEXT or any other type, an empty format or an empty value
	 * return the input as is.
	 */
	public String formatvalue(String sValue, String sType, String sFormat) {

		if (sFormat.equals("") || sValue.equals("")) {
			return sValue;
		}

		sType = sType.toUpperCase();
		if (sType.equals("TEXT")) {
		} else if (sType.equals("NUMBER")) {
			DecimalFormat format = new DecimalFormat(sFormat);//格式化设置           
			// A non-numeric NUMBER value throws NumberFormatException here, which the catch in
			// drawRow turns into its row error message.
			double d = Double.parseDouble(sValue);
			sValue = format.format(d);
		} else if (sType.equals("DATETIME")) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			Date date = null;
			try {
				date = format.parse(sValue);
			} catch (Exception e) {
				e.printStackTrace();
				return sValue; //不是该格式的日期,原样显示
			}
			// The same formatter object is switched to the target pattern after parsing, e.g.
			// yyyy-MM-dd keeps only the date part.
			format.applyPattern(sFormat);
			sValue = format.format(date);
		}
		return sValue;
	}
	
	
}
