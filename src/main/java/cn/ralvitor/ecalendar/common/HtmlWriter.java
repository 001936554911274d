package cn.ralvitor.ecalendar.common;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;

import cn.ralvitor.ecalendar.bean.CheckState;

/**
 * Serialises editor spans into the app's note HTML and parses it back with TagSoup.
 */
public class HtmlWriter {
	private Hashtable<String, String> mediaIds = null;
	public static Activity activity;

	public HtmlWriter(Hashtable<String, String> mediaIds) {
		super();
		this.mediaIds = mediaIds;
	}

	/**
	 * The holder idiom builds the schema once, on first use, and shares it across parsers.
	 */
	private static class ParserHolder {
		private static final HTMLSchema parser;
		static {
			parser = new HTMLSchema();
		}
	}

	public static Spanned parseHtml(final String html, final Html.ImageGetter imageGetter, final Html.TagHandler tagHandler, Activity ctx) {
		final Parser reader = new Parser();
		// Kept in a static field, so the most recent caller overwrites it for every instance.
		activity = ctx;
		try {
			reader.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", ParserHolder.parser);
		} catch (SAXNotRecognizedException e) {
			throw new RuntimeException(e);
		} catch (SAXNotSupportedException e) {
			throw new RuntimeException(e);
		}
		return new HtmlSpanParser(html, imageGetter, tagHandler, reader).build();
	}

	public String toHtml(Spanned text) {
		StringBuilder out = new StringBuilder();
		writeParagraphs(out, text);
		return out.toString();
	}

	/**
	 * Splits the text wherever paragraph styles change. Each alignment span becomes a div align
	 * value: ALIGN_OPPOSITE maps to right, ALIGN_CENTER to center, and anything else to left.
	 */
	private void writeParagraphs(StringBuilder out, Spanned text) {
		final int len = text.length();
		int start = 0;
		int next = 0;
		while (start < text.length()) {
			next = text.nextSpanTransition(start, len, ParagraphStyle.class);
			ParagraphStyle[] paras = text.getSpans(start, next, ParagraphStyle.class);
			String divstyle = " ";
			boolean needDiv = false;
			for (int i = 0; i < paras.length; i++) {
				if (paras[i] instanceof AlignmentSpan) {
					Layout.Alignment align = ((AlignmentSpan) paras[i]).getAlignment();
					needDiv = true;
					if (align == Layout.Alignment.ALIGN_CENTER) {
						divstyle = "align=\"center\" " + divstyle;
					} else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
						divstyle = "align=\"right\" " + divstyle;
					} else {
						divstyle = "align=\"left\" " + divstyle;
					}
				}
			}
			if (needDiv) {
				out.append("<div " + divstyle + ">");
			}

			writeBlockquotes(out, text, start, next);
			if (needDiv) {
				out.append("</div>");
			}

			start = next;
		}
	}

	/**
	 * Emits one nested blockquote for each QuoteSpan that covers the range.
	 */
	private void writeBlockquotes(StringBuilder out, Spanned text, int start, int end) {

		while (start < end) {
			int next = text.nextSpanTransition(start, end, QuoteSpan.class);
			QuoteSpan[] spans = text.getSpans(start, next, QuoteSpan.class);

			for (QuoteSpan quote : spans) {
				out.append("<blockquote>");
			}

			writeParagraph(out, text, start, next);

			for (QuoteSpan quote : spans) {
				out.append("</blockquote>\n");
			}

			start = next;
		}
	}

	/**
	 * Always returns a plain "<p>"; alignment is carried by the enclosing div.
	 */
	private String openParagraph(Spanned text, int start, int end) {
		int length = end - start;
		return "<p>";
	}

	/**
	 * Cuts the range at each run of newlines. The line text excludes the newlines, and nl counts
	 * them.
	 */
	private void writeParagraph(StringBuilder out, Spanned text, int start, int end) {
		out.append(openParagraph(text, start, end));
		while (start < end) {
			int next = TextUtils.indexOf(text, '\n', start, end);
			int nl = 0;
			if (next < 0) {
				next = end;
			}
			while (next < end && text.charAt(next) == '\n') {
				nl++;
				next++;
			}
			boolean isLast = next == end;
			writeLine(out, text, start, next - nl, nl, isLast);
			start = next;
		}

		out.append("</p>\n");
	}

	/**
	 * Tags open in span order and close in reverse order, so they nest. Image, video and checklist
	 * spans advance i past their range, so their placeholder characters are not also written as
	 * text.
	 */
	private void writeLine(StringBuilder out, Spanned text, int start, int end, int nl, boolean last) {
		String p = "";
		boolean isBoxAdded = false;
		int next = 0;
		for (int i = start; i < end; i = next) {
			next = text.nextSpanTransition(i, end, CharacterStyle.class);
			CharacterStyle[] style = text.getSpans(i, next, CharacterStyle.class);
			NoteImageHolder[] images = text.getSpans(i, next, NoteImageHolder.class);
			for (int j = 0; j < images.length; j++) {
				if (images[j] instanceof NoteImageHolder) {
					out.append("<img src=\"");
					p = images[j].getSource();
					out.append(p);
					out.append("\" ");
					// media_id is added only when the exact source string is a key in mediaIds.
					if (mediaIds != null && mediaIds.containsKey(p)) {
						out.append(" media_id=\"" + mediaIds.get(p) + "\"");
					}
					out.append("/>");
					i = next;
				}
			}

			for (int j = 0; j < style.length; j++) {
				if (style[j] instanceof StyleSpan) {
					int s = ((StyleSpan) style[j]).getStyle();
					if ((s & Typeface.BOLD) != 0) {
						out.append("<b>");
					}
					if ((s & Typeface.ITALIC) != 0) {
						out.append("<i>");
					}
				}
				if (style[j] instanceof TypefaceSpan) {
					String s = ((TypefaceSpan) style[j]).getFamily();
					if (s.equals("monospace")) {
						out.append("<tt>");
					}
				}
				if (style[j] instanceof SuperscriptSpan) {
					out.append("<sup>");
				}
				if (style[j] instanceof SubscriptSpan) {
					out.append("<sub>");
				}
				if (style[j] instanceof UnderlineSpan) {
					out.append("<u>");
				}
				if (style[j] instanceof StrikethroughSpan) {
					out.append("<strike>");
				}
				if (style[j] instanceof URLSpan) {
					out.append("<a href=\"");
					out.append(((URLSpan) style[j]).getURL());
					out.append("\">");
				}
				if (style[j] instanceof MediaAttachmentSpan) {
					out.append("<video controls=\"controls\">");
					p = ((MediaAttachmentSpan) style[j]).getPath();
					if (!p.startsWith("http:") && !p.startsWith("file://")) {
						p = "file://" + p;
					}
					out.append("<source src=\"" + p + "\" media_id=\""
							+ (mediaIds != null && mediaIds.containsKey(p) ? mediaIds.get(p) : "")
							+ "\"/>");
					out.append("</video>");
					i = next;
				}
				if (style[j] instanceof LayoutDrawableSpan) {
					ArrayList<CheckState> checks = ((LayoutDrawableSpan) style[j]).getItems();
					if (checks != null && checks.size() > 0) {
						// Once set, this stays true for the rest of the line, and no further plain
						// text of this line is appended.
						isBoxAdded = true;
						out.append("<inputs>");
						for (int k = 0; k < checks.size(); k++) {
							out.append("<input type=\"checkbox\" ");
							// Only a checkKey of exactly "checked" produces the checked attribute.
							if ("checked".equals(checks.get(k).checkKey)) {
								out.append("checked=\"" + checks.get(k).checkKey + "\" value=\""
										+ checks.get(k).checkValue + "\"/>");
							} else {
								out.append("value=\"" + checks.get(k).checkValue + "\"/>");
							}
							out.append(checks.get(k).checkValue);
							out.append("<br/>");
						}
						out.append("</inputs>");
					}
					i = next;
				}
				if (style[j] instanceof AbsoluteSizeSpan) {
					out.append("<font size =\"");
					// Integer division: an 18px span is written as size "3".
					out.append(((AbsoluteSizeSpan) style[j]).getSize() / 6);
					out.append("\">");
				}

				if (style[j] instanceof ForegroundColorSpan) {
					out.append("<font color =\"#");
					// Adding 0x1000000 cancels an alpha of 0xFF through int overflow. For example,
					// 0xFF0000FF becomes "ff", which is padded to "0000ff". Other alpha values
					// produce more than six digits.
					String color = Integer
							.toHexString(0x1000000 + ((ForegroundColorSpan) style[j]).getForegroundColor());
					while (color.length() < 6) {
						color = "0" + color;
					}
					out.append(color);
					out.append("\">");
				}

			}
			if (!isBoxAdded) {
				appendPlainText(out, text, i, next);
			}
			for (int j = style.length - 1; j >= 0; j--) {
				if (style[j] instanceof ForegroundColorSpan) {
					out.append("</font>");
				}

				if (style[j] instanceof AbsoluteSizeSpan) {
					out.append("</font>");
				}
				if (style[j] instanceof URLSpan) {
					out.append("</a>");
				}
				if (style[j] instanceof StrikethroughSpan) {
					out.append("</strike>");
				}

				if (style[j] instanceof UnderlineSpan) {
					out.append("</u>");
				}
				if (style[j] instanceof SubscriptSpan) {
					out.append("</sub>");
				}
				if (style[j] instanceof SuperscriptSpan) {
					out.append("</sup>");
				}
				if (style[j] instanceof TypefaceSpan) {
					String s = ((TypefaceSpan) style[j]).getFamily();
					if (s.equals("monospace")) {
						out.append("</tt>");
					}
				}
				if (style[j] instanceof StyleSpan) {
					int s = ((StyleSpan) style[j]).getStyle();
					if ((s & Typeface.BOLD) != 0) {
						out.append("</b>");
					}
					if ((s & Typeface.ITALIC) != 0) {
						out.append("</i>");
					}
				}

			}
		}

		// One newline gives <br>. Two give a paragraph break. n newlines give n-2 <br> tags
		// followed by a break, so four give two <br> tags and then </p><p>. On the last line the
		// break is dropped because writeParagraph closes the paragraph.
		if (last) {
			p = "";
		} else {
			p = "</p>\n";
			p = p + openParagraph(text, start, end);
		}

		if (nl == 1) {
			out.append("<br>\n");
		} else {
			if (nl == 2) {
				out.append(p);
			} else {
				for (int i = 2; i < nl; i++) {
					out.append("<br>");
				}
				out.append(p);
			}
		}
	}

	private void appendPlainText(StringBuilder out, CharSequence text, int start, int end) {
		for (int i = start; i < end; i++) {
			char c = text.charAt(i);
			if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else if (c == '&') {
				out.append("&amp;");
			} else {
				out.append(c);
			}
		}
	}

}
