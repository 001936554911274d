package cn.ralvitor.ecalendar.common;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CheckState;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.FileCacheUtil;
import cn.ralvitor.ecalendar.tools.notebook.NoteImageResolver;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * SAX content handler that turns an HTML fragment into a Spanned. An opening tag attaches a
 * zero-width marker span at the current end of the builder. The closing tag replaces the latest
 * marker of that kind with the real style span, covering the text appended in between. The builder
 * is never reset, so one instance parses one document.
 */
class HtmlSpanParser implements ContentHandler {
	private Html.ImageGetter imageGetter;
	private Html.TagHandler tagHandler;
	private XMLReader reader;
	private String html;
	private SpannableStringBuilder builder;
	private ArrayList<CheckState> checkItems;
	private boolean inInputs = false;

	/**
	 * Keys are lowercase; parseColor lowercases its input before the lookup.
	 */
	private static HashMap<String, Integer> namedColors = buildColorMap();

	// heading <h1> to <h6>
	private static final float[] headingScales = new float[] { 1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f };

	public HtmlSpanParser(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler, org.ccil.cowan.tagsoup.Parser reader) {
		this.html = html;
		builder = new SpannableStringBuilder();
		this.imageGetter = imageGetter;
		this.tagHandler = tagHandler;
		this.reader = reader;
	}

	/**
	 * Parses the whole string in one pass and wraps IO and SAX errors in an unchecked
	 * RuntimeException. The returned Spanned is the builder itself.
	 */
	public Spanned build() {
		reader.setContentHandler(this);
		try {
			reader.parse(new InputSource(new StringReader(html)));
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		}

		// Paragraph spans such as QuoteSpan are set again with SPAN_PARAGRAPH once their final
		// extent is known.
		Object[] spans = builder.getSpans(0, builder.length(), ParagraphStyle.class);
		for (int i = 0; i < spans.length; i++) {
			int start = builder.getSpanStart(spans[i]);
			int end = builder.getSpanEnd(spans[i]);

			// A paragraph span ending in two newlines keeps only the first one.
			if ((end - 2) >= 0 && builder.charAt(end - 1) == '\n' && builder.charAt(end - 2) == '\n') {
				end--;
			}

			// A zero-length span covers no text, so it is dropped instead of being set again.
			if (end == start) {
				builder.removeSpan(spans[i]);
			} else {
				builder.setSpan(spans[i], start, end, Spannable.SPAN_PARAGRAPH);
			}
		}

		return builder;
	}

	/**
	 * Tags match case-insensitively. Every marker attached here must have a branch in closeTag
	 * that consumes it.
	 */
	private void openTag(String tagName, Attributes attributes) {
		if (tagName.equalsIgnoreCase("br")) {
			// The linebreak is emitted when the tag is closed.
		} else if (tagName.equalsIgnoreCase("p")) {
			appendBlockBreak(builder);
		} else if (tagName.equalsIgnoreCase("div")) {
			appendBlockBreak(builder);
		} else if (tagName.equalsIgnoreCase("strong")) {
			attachSpan(builder, new BoldMarker());
		} else if (tagName.equalsIgnoreCase("b")) {
			attachSpan(builder, new BoldMarker());
		} else if (tagName.equalsIgnoreCase("em")) {
			attachSpan(builder, new ItalicMarker());
		} else if (tagName.equalsIgnoreCase("cite")) {
			attachSpan(builder, new ItalicMarker());
		} else if (tagName.equalsIgnoreCase("dfn")) {
			attachSpan(builder, new ItalicMarker());
		} else if (tagName.equalsIgnoreCase("i")) {
			attachSpan(builder, new ItalicMarker());
		} else if (tagName.equalsIgnoreCase("big")) {
			attachSpan(builder, new BigMarker());
		} else if (tagName.equalsIgnoreCase("small")) {
			attachSpan(builder, new SmallMarker());
		} else if (tagName.equalsIgnoreCase("font")) {
			openFont(builder, attributes);
		} else if (tagName.equalsIgnoreCase("blockquote")) {
			appendBlockBreak(builder);
			attachSpan(builder, new BlockquoteMarker());
		} else if (tagName.equalsIgnoreCase("tt")) {
			attachSpan(builder, new MonospaceMarker());
		} else if (tagName.equalsIgnoreCase("a")) {
			openLink(builder, attributes);
		} else if (tagName.equalsIgnoreCase("u")) {
			attachSpan(builder, new UnderlineMarker());
		} else if (tagName.equalsIgnoreCase("sup")) {
			attachSpan(builder, new SuperscriptMarker());
		} else if (tagName.equalsIgnoreCase("sub")) {
			attachSpan(builder, new SubscriptMarker());
		} else if (tagName.length() == 2 && Character.toLowerCase(tagName.charAt(0)) == 'h' && tagName.charAt(1) >= '1'
				&& tagName.charAt(1) <= '6') {
			// The level is 0 for h1 through 5 for h6 and indexes headingScales.
			appendBlockBreak(builder);
			attachSpan(builder, new HeadingMarker(tagName.charAt(1) - '1'));
		} else if (tagName.equalsIgnoreCase("img")) {
			appendImage(builder, attributes, imageGetter);
		} else if (tagName.equalsIgnoreCase("source")) {
			appendAttachment(builder, attributes);
		} else if (tagName.equalsIgnoreCase("inputs")) {
			// Starts a fresh checkItems list. Until </inputs>, characters() drops text and br adds
			// no newline.
			inInputs = true;
			checkItems = new ArrayList<CheckState>();
		} else if (tagName.equalsIgnoreCase("input")) {
			// Expects an enclosing <inputs> to have created checkItems.
			addCheckInput(builder, attributes);
		} else {
			if (tagHandler != null) {
				tagHandler.handleTag(true, tagName, builder, reader);
			}
		}
	}

	private void closeTag(String tagName) {
		// Inside inputs a br adds no newline, just as text there is dropped.
		if (tagName.equalsIgnoreCase("br") && !inInputs) {
			appendLineBreak(builder);
		} else if (tagName.equalsIgnoreCase("p")) {
			appendBlockBreak(builder);
		} else if (tagName.equalsIgnoreCase("div")) {
			appendBlockBreak(builder);
		} else if (tagName.equalsIgnoreCase("strong")) {
			replaceSpan(builder, BoldMarker.class, new StyleSpan(Typeface.BOLD));
		} else if (tagName.equalsIgnoreCase("b")) {
			replaceSpan(builder, BoldMarker.class, new StyleSpan(Typeface.BOLD));
		} else if (tagName.equalsIgnoreCase("em")) {
			replaceSpan(builder, ItalicMarker.class, new StyleSpan(Typeface.ITALIC));
		} else if (tagName.equalsIgnoreCase("cite")) {
			replaceSpan(builder, ItalicMarker.class, new StyleSpan(Typeface.ITALIC));
		} else if (tagName.equalsIgnoreCase("dfn")) {
			replaceSpan(builder, ItalicMarker.class, new StyleSpan(Typeface.ITALIC));
		} else if (tagName.equalsIgnoreCase("i")) {
			replaceSpan(builder, ItalicMarker.class, new StyleSpan(Typeface.ITALIC));
		} else if (tagName.equalsIgnoreCase("big")) {
			replaceSpan(builder, BigMarker.class, new RelativeSizeSpan(1.25f));
		} else if (tagName.equalsIgnoreCase("small")) {
			replaceSpan(builder, SmallMarker.class, new RelativeSizeSpan(0.8f));
		} else if (tagName.equalsIgnoreCase("font")) {
			closeFont(builder);
		} else if (tagName.equalsIgnoreCase("blockquote")) {
			appendBlockBreak(builder);
			replaceSpan(builder, BlockquoteMarker.class, new QuoteSpan());
		} else if (tagName.equalsIgnoreCase("tt")) {
			replaceSpan(builder, MonospaceMarker.class, new TypefaceSpan("monospace"));
		} else if (tagName.equalsIgnoreCase("a")) {
			closeLink(builder);
		} else if (tagName.equalsIgnoreCase("u")) {
			replaceSpan(builder, UnderlineMarker.class, new UnderlineSpan());
		} else if (tagName.equalsIgnoreCase("sup")) {
			replaceSpan(builder, SuperscriptMarker.class, new SuperscriptSpan());
		} else if (tagName.equalsIgnoreCase("sub")) {
			replaceSpan(builder, SubscriptMarker.class, new SubscriptSpan());
		} else if (tagName.equalsIgnoreCase("inputs")) {
			inInputs = false;
			finishInputs(builder);
		} else if (tagName.length() == 2 && Character.toLowerCase(tagName.charAt(0)) == 'h' && tagName.charAt(1) >= '1'
				&& tagName.charAt(1) <= '6') {
			appendBlockBreak(builder);
			closeHeading(builder);
		} else {
			if (tagHandler != null) {
				tagHandler.handleTag(false, tagName, builder, reader);
			}
		}
	}

	/**
	 * Appends a paragraph break.
	 */
	private static void appendBlockBreak(SpannableStringBuilder builder) {
		// Makes the text end with exactly one blank line: "a" becomes "a\n\n", "a\n" becomes
		// "a\n\n", and "a\n\n" stays unchanged. An empty builder gets nothing, so the output never
		// starts with blank lines.
		int length = builder.length();

		if (length >= 1 && builder.charAt(length - 1) == '\n') {
			if (length >= 2 && builder.charAt(length - 2) == '\n') {
				return;
			}

			builder.append("\n");
			return;
		}

		if (length != 0) {
			builder.append("\n\n");
		}
	}

	/**
	 * Appends a regular linebreak.
	 */
	private static void appendLineBreak(SpannableStringBuilder builder) {
		builder.append("\n");
	}

	/**
	 * Finds the last occurrence of the specified kind of span in the string.
	 */
	@SuppressWarnings("rawtypes")
	private static Object findLastSpan(Spanned text, Class kind) {
		Object[] objs = text.getSpans(0, text.length(), kind);

		if (objs.length == 0) {
			return null;
		}

		return objs[objs.length - 1];
	}

	/**
	 * Attaches a "mark" at the current position in the builder. These marks are intended to be used with replaceSpan()
	 * to change the text at the mark position into the actual span.
	 */
	private static void attachSpan(SpannableStringBuilder builder, Object span) {
		// SPAN_MARK_MARK keeps the zero-length span at its position while text is appended after
		// it. getSpanStart later gives the point where the tag opened.
		int len = builder.length();
		builder.setSpan(span, len, len, Spanned.SPAN_MARK_MARK);
	}

	/**
	 * Replaces the last mark of the given kind with the final span, running from the mark to the end of the builder.
	 */

	@SuppressWarnings("rawtypes")
	private static void replaceSpan(SpannableStringBuilder builder, Class kind, Object repl) {
		// Called for a closing tag and relies on the opening tag having attached a marker of this
		// kind.
		int len = builder.length();

		Object obj = findLastSpan(builder, kind);
		int where = builder.getSpanStart(obj);

		builder.removeSpan(obj);

		// An element with no text gets no span, but its marker is still removed.
		if (where != len) {
			builder.setSpan(repl, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Processes an image tag <img> by inserting a placeholder drawable sized to the resolved local image.
	 */
	private static void appendImage(SpannableStringBuilder builder, Attributes attributes, Html.ImageGetter img) {
		// Inserts U+FFFC carrying an ImageSpan with a placeholder drawable and a NoteImageHolder
		// that keeps src. The placeholder is sized to the scaled size of the resolved local file
		// when there is one, and to its intrinsic size otherwise.
		String src = attributes.getValue("", "src");
		Drawable drawable = null;
		DisplayMetrics dm = ApplicationManager.appContext.getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 先获取原大小
		drawable = ApplicationManager.appContext.getResources().getDrawable(R.drawable.list_bg_sel);
		String[] sds = NoteImageResolver.getInstance().resolveImagePath(src.replace("file://", "")
				.replaceAll("\\.w.*?\\.jpg", "").replaceAll("!w.*?\\.jpg", ""), AppConstants.iconDir, dm.widthPixels);
		String srcPath = sds[0];
		if (srcPath.equals("")) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		} else {
			BitmapFactory.decodeFile(srcPath, options);

			// The height cap is the screen width minus dipToPx(40f) and the width cap is three
			// quarters of the screen width. On a 1080px-wide screen the width cap is 810.
			int srcHeight = dm.widthPixels - AppUtils.dipToPx(ApplicationManager.appContext, 40f);
			int srcWidth = dm.widthPixels * 3 / 4;

			// Both sizes stay at or below 0 when the file cannot be decoded. Zeroing them sends
			// the code to the intrinsic-size fallback below.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				srcHeight = 0;
				srcWidth = 0;
			} else
			// 图片大小处理 按比例缩放到在srcWidth和srcHeight限定的矩形范围内
			if (options.outWidth > options.outHeight) {
				srcWidth = options.outWidth > srcWidth ? srcWidth : options.outWidth;
				srcHeight = srcWidth * options.outHeight / options.outWidth;
			} else {
				srcHeight = options.outHeight > srcHeight ? srcHeight : options.outHeight;
				srcWidth = srcHeight * options.outWidth / options.outHeight;
			}
			if (srcWidth > 0 && srcHeight > 0) {
				// The top edge is offset by dipToPx(2f), so the drawn height is srcHeight minus
				// that offset.
				drawable.setBounds(0, AppUtils.dipToPx(ApplicationManager.appContext, 2f), srcWidth + 0, srcHeight);
			} else {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
		}
		int len = builder.length();
		builder.append("\uFFFC");
		builder.setSpan(new ImageSpan(drawable), len, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The holder shares the U+FFFC range with the ImageSpan, so the source can be found from
		// the same character.
		builder.setSpan(new NoteImageHolder(src), len, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Inflates R.layout.record_item through HtmlWriter.activity, which must already be set. The
	 * size line is shown only when the path is an existing file or FileCacheUtil.getOrDownloadFile
	 * returns a non-null path.
	 */
	private static View createAttachmentView(String fileName) {
		View noteRecoedItem = HtmlWriter.activity.getLayoutInflater().inflate(R.layout.record_item,
				null);
		TextView filenameView = (TextView) noteRecoedItem.findViewById(R.id.filename_textview);
		String displayName = fileName.substring(fileName.lastIndexOf("/") + 1);
		// Keeps only the last 18 characters of a longer name, so a 25-character name shows
		// characters 7 to 24 and its extension stays visible.
		if (displayName.length() > 18) {
			filenameView.setText(displayName.substring(displayName.length() - 18, displayName.length()));
		} else {
			filenameView.setText(displayName);
		}
		File file = new File(fileName);
		if (file.exists()) {
			TextView textView1 = (TextView) noteRecoedItem.findViewById(R.id.textView1);
			textView1.setVisibility(View.VISIBLE);
			textView1.setText(AppUtils.formatFileSize(file.length()));
		} else {
			String destFile = FileCacheUtil.getOrDownloadFile(fileName, null);
			if (destFile != null) {
				TextView textView1 = (TextView) noteRecoedItem.findViewById(R.id.textView1);
				textView1.setVisibility(View.VISIBLE);
				textView1.setText(AppUtils.formatFileSize(new File(destFile).length()));
			}
		}
		return noteRecoedItem;
	}

	private static void appendAttachment(SpannableStringBuilder builder, Attributes attributes) {
		String src = attributes.getValue("", "src");
		String media_id = attributes.getValue("", "media_id");
		int len = builder.length();
		// The MediaAttachmentSpan covers only U+FFFC. The plain space appended afterwards stays
		// outside the span.
		builder.append("\uFFFC");
		builder.setSpan(new MediaAttachmentSpan(HtmlWriter.activity, createAttachmentView(src), src), len,
				builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(" ");
	}

	private void addCheckInput(SpannableStringBuilder builder, Attributes attributes) {
		String value = attributes.getValue("", "value");
		String checked = attributes.getValue("", "checked");
		// A missing or empty "checked" attribute defaults to "check".
		if (checked == null || "".equals(checked)) {
			checked = "check";
		}

		CheckState cs = new CheckState();
		cs.checkValue = value;
		cs.checkKey = checked;
		checkItems.add(cs);
	}

	private void finishInputs(SpannableStringBuilder builder) {

	}

	/**
	 * Processes a <font> tag.
	 */
	private static void openFont(SpannableStringBuilder builder, Attributes attributes) {
		String color = attributes.getValue("", "color");
		String face = attributes.getValue("", "face");
		int len = builder.length();
		builder.setSpan(new FontMarker(color, face), len, len, Spannable.SPAN_MARK_MARK);
	}

	private static void closeFont(SpannableStringBuilder builder) {
		int len = builder.length();
		Object obj = findLastSpan(builder, FontMarker.class);
		int where = builder.getSpanStart(obj);
		builder.removeSpan(obj);
		if (where != len) {
			FontMarker fm = (FontMarker) obj;
			if (!TextUtils.isEmpty(fm.color)) {
				// "@name" is looked up as an android system color resource and silently skipped
				// when unknown.
				if (fm.color.startsWith("@")) {
					Resources res = Resources.getSystem();
					String name = fm.color.substring(1);
					int colorRes = res.getIdentifier(name, "color", "android");
					if (colorRes != 0) {
						ColorStateList colors = res.getColorStateList(colorRes);
						builder.setSpan(new TextAppearanceSpan(null, 0, 0, colors, null), where, len,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					int c = HtmlSpanParser.parseColor(fm.color);
					if (c != -1) {
						// The alpha is forced to opaque, so any alpha in the parsed value is
						// replaced.
						builder.setSpan(new ForegroundColorSpan(c | 0xFF000000), where, len,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			// Any non-null face gets a TypefaceSpan, even an empty one.
			if (fm.face != null) {
				builder.setSpan(new TypefaceSpan(fm.face), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private static void openLink(SpannableStringBuilder builder, Attributes attributes) {
		String href = attributes.getValue("", "href");
		int len = builder.length();
		builder.setSpan(new LinkMarker(href), len, len, Spannable.SPAN_MARK_MARK);
	}

	private static void closeLink(SpannableStringBuilder builder) {
		int len = builder.length();
		Object obj = findLastSpan(builder, LinkMarker.class);
		int where = builder.getSpanStart(obj);
		builder.removeSpan(obj);
		if (where != len) {
			LinkMarker lm = (LinkMarker) obj;

			// A link without href gets no URLSpan, but its marker is still removed.
			if (lm.href != null) {
				builder.setSpan(new URLSpan(lm.href), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Runs after appendBlockBreak has added newlines. Size and bold therefore must stop before
	 * that trailing blank line.
	 */
	private static void closeHeading(SpannableStringBuilder builder) {
		int len = builder.length();
		Object obj = findLastSpan(builder, HeadingMarker.class);
		int where = builder.getSpanStart(obj);
		builder.removeSpan(obj);

		// Back off not to change only the text, not the blank line.
		while (len > where && builder.charAt(len - 1) == '\n') {
			len--;
		}

		if (where != len) {
			HeadingMarker h = (HeadingMarker) obj;

			// For example, h1 is scaled by 1.5 and h6 by 1.0; both are bold.
			builder.setSpan(new RelativeSizeSpan(headingScales[h.level]), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new StyleSpan(Typeface.BOLD), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Dispatches on localName, so the reader must report local names for any tag to match.
		openTag(localName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		closeTag(localName);
	}

	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		if (inInputs) {
			return;
		}

		StringBuilder sb = new StringBuilder();

		/*
		 * A newline becomes a space, unless it follows a space or another newline.
		 */
		for (int i = 0; i < length; i++) {
			char c = ch[i + start];

			if (c == '\n') {
				char pred;
				int len = sb.length();

				// At the start of a chunk the preceding character is the builder's last one, so
				// newlines still collapse across characters() calls. An empty builder counts as a
				// preceding newline, so leading newlines vanish. "a\nb" becomes "a b" and "a \nb"
				// becomes "a b".
				if (len == 0) {
					len = builder.length();

					if (len == 0) {
						pred = '\n';
					} else {
						pred = builder.charAt(len - 1);
					}
				} else {
					pred = sb.charAt(len - 1);
				}

				if (pred != ' ' && pred != '\n') {
					sb.append(' ');
				}
			} else {
				sb.append(c);
			}
		}

		builder.append(sb);
	}

	@Override
	public void ignorableWhitespace(char ch[], int start, int length) throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

	private static class LinkMarker {
		public String href;

		public LinkMarker(String href) {
			this.href = href;
		}
	}

	private static class FontMarker {
		public String color;
		public String face;

		public FontMarker(String color, String face) {
			this.color = color;
			this.face = face;
		}
	}

	private static class BoldMarker {
	}

	private static class ItalicMarker {
	}

	private static class UnderlineMarker {
	}

	private static class BigMarker {
	}

	private static class SmallMarker {
	}

	private static class MonospaceMarker {
	}

	private static class BlockquoteMarker {
	}

	private static class SuperscriptMarker {
	}

	private static class SubscriptMarker {
	}

	private static class HeadingMarker {
		private int level;

		public HeadingMarker(int level) {
			this.level = level;
		}
	}

	/**
	 * Builds the HTML-defined color map.
	 */
	private static HashMap<String, Integer> buildColorMap() {
		HashMap<String, Integer> map = new HashMap<String, Integer>();

		map.put("aqua", 0x00FFFF);
		map.put("black", 0x000000);
		map.put("blue", 0x0000FF);
		map.put("fuchsia", 0xFF00FF);
		map.put("green", 0x008000);
		map.put("grey", 0x808080);
		map.put("lime", 0x00FF00);
		map.put("maroon", 0x800000);
		map.put("navy", 0x000080);
		map.put("olive", 0x808000);
		map.put("purple", 0x800080);
		map.put("red", 0xFF0000);
		map.put("silver", 0xC0C0C0);
		map.put("teal", 0x008080);
		map.put("white", 0xFFFFFF);
		map.put("yellow", 0xFFFF00);

		return map;
	}

	/**
	 * Parses a named color or a numeric one such as "#RRGGBB". In case of an error, returns -1.
	 */
	@SuppressWarnings("unused")
	private static int parseColor(String colorString) {
		int color = -1;
		Integer colorInteger = namedColors.get(colorString.toLowerCase());
		if (colorInteger != null) {
			color = colorInteger;
		} else {
			try {
				// The default only applies to null input, which cannot reach this point because
				// toLowerCase has already run.
				color = parseNumber(colorString, color);
			} catch (java.lang.NumberFormatException nfe) {
				color = -1;
			}
		}
		return color;
	}

	/**
	 * Parses a decimal, octal ("0" prefix) or hexadecimal ("0x", "0X" or "#" prefix) number, optionally negative.
	 * Returns defaultValue when the text is null.
	 */
	public static int parseNumber(CharSequence charSeq, int defaultValue) {
		if (charSeq == null) {
			return defaultValue;
		}
		String nm = charSeq.toString();
		int len = nm.length();
		int sign = 1;
		int index = 0;
		int base = 10;
		if ('-' == nm.charAt(0)) {
			sign = -1;
			index++;
		}
		if ('0' == nm.charAt(index)) {
			// a lone zero
			if (index == (len - 1)) {
				return 0;
			}
			char next = nm.charAt(index + 1);
			if ('x' == next || 'X' == next) {
				index += 2;
				base = 16;
			} else {
				index++;
				base = 8;
			}
		} else if ('#' == nm.charAt(index)) {
			index++;
			base = 16;
		}
		return Integer.parseInt(nm.substring(index), base) * sign;
	}
}
