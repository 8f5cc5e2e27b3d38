/*
 * Turns emoticon codes in chat text into inline images, alternate text or keyword-highlighted
 * spans. initMaps fills static lookup maps from string and drawable resources the first time it
 * runs, then joins the map keys into two regex alternations, drawablePattern and textPattern.
 * replaceTextCodes, buildEmoticonSpan and buildHighlightSpan each call initMaps first, then scan
 * the input with one of those patterns and look every match back up in the matching map. The maps
 * and patterns are static and built once, so the Context of the first call fixes the strings and
 * drawables used afterwards.
 */
package emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.jalvidor.ms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionManager
{
	/**
	 * Maps each image code string to its drawable resource id. As a LinkedHashMap it keeps entries
	 * in the order they were put in.
	 */
	private static Map<String, Integer> resourceIds;

	/**
	 * Maps each code string to its alternate text. As a HashMap it has no fixed key order, and
	 * that order becomes the order of alternatives in textPattern. This matters when one key is a
	 * prefix of another, because a regex alternation takes the first alternative that matches at a
	 * position.
	 */
	private static Map<String, String> textMap;
	/**
	 * The textMap keys joined with '|'. It is built once by initMaps and compiled again on each
	 * replaceTextCodes call.
	 */
	public static String textPattern;

	/**
	 * Maps code strings to the Drawable drawn for them; both the code form and most alternate text
	 * forms are keys. Each key holds one Drawable object, which every span for that key reuses.
	 */
	private static Map<String, Drawable> drawableMap;
	/**
	 * The drawableMap keys joined with '|' in insertion order, so the code-form keys are tried
	 * before the text-form keys at each position.
	 */
	public static String drawablePattern;

	/**
	 * Replaces every textMap key in value with its alternate text and returns the result. value
	 * must be non-null because it seeds a StringBuilder, and with an empty textMap the input comes
	 * back unchanged.
	 */
	public static String replaceTextCodes(String value, Context context)
	{
		initMaps(context);
		StringBuilder builder = new StringBuilder(value);
		if (textMap != null && textMap.size() > 0)
		{
			Pattern pattern = Pattern.compile(textPattern);
			Matcher matcher = pattern.matcher(builder);
			while (matcher.find())
			{
				String source = matcher.group();
				String target = textMap.get(source);
				// Editing the builder shifts every later offset, so the matcher is rebuilt and the
				// search restarts at index 0. For example, in "x" + code + "y" the code at index 1
				// is replaced and the new text is then rescanned from the start. A replacement
				// that itself contains a key would therefore be replaced again.
				builder = builder.replace(matcher.start(), matcher.end(), target);
				matcher = pattern.matcher(builder);
			}
			return builder.toString();
		} else return builder.toString();
	}

	/**
	 * Builds each static map, then each pattern, only while its field is still null, so after the
	 * first call it costs only null checks. The patterns come after the maps because they are
	 * joined from the map keys.
	 */
	public static void initMaps(Context context)
	{
		if (resourceIds == null)
		{
			//images
			resourceIds = new LinkedHashMap<>(20);
			resourceIds.clear();

			// Keys are the localized code strings from resources, and each maps to the resource id
			// of its image. A repeated key string would overwrite the earlier entry.
			resourceIds.put(context.getString(R.string.brow_nh_cn), R.drawable.brow_nh);
			resourceIds.put(context.getString(R.string.brow_zj_cn), R.drawable.brow_zj);
			resourceIds.put(context.getString(R.string.brow_gx_cn), R.drawable.brow_gx);
			resourceIds.put(context.getString(R.string.brow_sx_cn), R.drawable.brow_sx);
			resourceIds.put(context.getString(R.string.brow_fn_cn), R.drawable.brow_fn);
			resourceIds.put(context.getString(R.string.brow_wl_cn), R.drawable.brow_wl);
			resourceIds.put(context.getString(R.string.brow_lh_cn), R.drawable.brow_lh);
			resourceIds.put(context.getString(R.string.brow_yw_cn), R.drawable.brow_yw);
			resourceIds.put(context.getString(R.string.brow_bs_cn), R.drawable.brow_bs);
			resourceIds.put(context.getString(R.string.brow_xh_cn), R.drawable.brow_xh);
			resourceIds.put(context.getString(R.string.brow_dx_cn), R.drawable.brow_dx);
			resourceIds.put(context.getString(R.string.brow_lw_cn), R.drawable.brow_lw);
			resourceIds.put(context.getString(R.string.brow_tkl_cn), R.drawable.brow_tkl);
			resourceIds.put(context.getString(R.string.brow_tml_cn), R.drawable.brow_tml);
			resourceIds.put(context.getString(R.string.brow_zt_cn), R.drawable.brow_zt);
			resourceIds.put(context.getString(R.string.brow_fd_cn), R.drawable.brow_fd);
			resourceIds.put(context.getString(R.string.brow_gz_cn), R.drawable.brow_gz);
			resourceIds.put(context.getString(R.string.brow_zdsk_cn), R.drawable.brow_zdsk);
			resourceIds.put(context.getString(R.string.emotion_bz_cn), R.drawable.emotion_bz);
			resourceIds.put(context.getString(R.string.emotion_fd_cn), R.drawable.emotion_fd);
			resourceIds.put(context.getString(R.string.emotion_gg_cn), R.drawable.emotion_gg);
			resourceIds.put(context.getString(R.string.emotion_gz_cn), R.drawable.emotion_gz);
			resourceIds.put(context.getString(R.string.emotion_hx_cn), R.drawable.emotion_hx);
			resourceIds.put(context.getString(R.string.emotion_jk_cn), R.drawable.emotion_jk);
			resourceIds.put(context.getString(R.string.emotion_jy_cn), R.drawable.emotion_jy);
			resourceIds.put(context.getString(R.string.emotion_kb_cn), R.drawable.emotion_kb);
			resourceIds.put(context.getString(R.string.emotion_kl_cn), R.drawable.emotion_kl);
			resourceIds.put(context.getString(R.string.emotion_ll_cn), R.drawable.emotion_ll);
			resourceIds.put(context.getString(R.string.emotion_qd_cn), R.drawable.emotion_qd);
			resourceIds.put(context.getString(R.string.emotion_qh_cn), R.drawable.emotion_qh);
			resourceIds.put(context.getString(R.string.emotion_qq_cn), R.drawable.emotion_qq);
			resourceIds.put(context.getString(R.string.emotion_rb_cn), R.drawable.emotion_rb);
			resourceIds.put(context.getString(R.string.emotion_se_cn), R.drawable.emotion_se);
			resourceIds.put(context.getString(R.string.emotion_tx_cn), R.drawable.emotion_tx);
			resourceIds.put(context.getString(R.string.emotion_xu_cn), R.drawable.emotion_xu);
			resourceIds.put(context.getString(R.string.emotion_yun_cn), R.drawable.emotion_yun);
			// The jing and top codes use icon_micro drawables rather than brow or emotion ones.
			resourceIds.put(context.getString(R.string.emotion_jing_cn), R.drawable.icon_micro_jing);
			resourceIds.put(context.getString(R.string.emotion_top_cn), R.drawable.icon_micro_top);
		}
		if (drawableMap == null)
		{
			drawableMap = new LinkedHashMap<>(20);
			drawableMap.clear();

			// Each drawable is loaded once here and kept for the life of the class.
			// Context.getDrawable requires API level 21 or later.
			drawableMap.put(context.getString(R.string.brow_nh_cn), context.getDrawable(R.drawable.brow_nh));
			drawableMap.put(context.getString(R.string.brow_zj_cn), context.getDrawable(R.drawable.brow_zj));
			drawableMap.put(context.getString(R.string.brow_gx_cn), context.getDrawable(R.drawable.brow_gx));
			drawableMap.put(context.getString(R.string.brow_sx_cn), context.getDrawable(R.drawable.brow_sx));
			drawableMap.put(context.getString(R.string.brow_fn_cn), context.getDrawable(R.drawable.brow_fn));
			drawableMap.put(context.getString(R.string.brow_wl_cn), context.getDrawable(R.drawable.brow_wl));
			drawableMap.put(context.getString(R.string.brow_lh_cn), context.getDrawable(R.drawable.brow_lh));
			drawableMap.put(context.getString(R.string.brow_yw_cn), context.getDrawable(R.drawable.brow_yw));
			drawableMap.put(context.getString(R.string.brow_bs_cn), context.getDrawable(R.drawable.brow_bs));
			drawableMap.put(context.getString(R.string.brow_xh_cn), context.getDrawable(R.drawable.brow_xh));
			drawableMap.put(context.getString(R.string.brow_dx_cn), context.getDrawable(R.drawable.brow_dx));
			drawableMap.put(context.getString(R.string.brow_lw_cn), context.getDrawable(R.drawable.brow_lw));
			drawableMap.put(context.getString(R.string.brow_tkl_cn), context.getDrawable(R.drawable.brow_tkl));
			drawableMap.put(context.getString(R.string.brow_tml_cn), context.getDrawable(R.drawable.brow_tml));
			drawableMap.put(context.getString(R.string.brow_zt_cn), context.getDrawable(R.drawable.brow_zt));
			drawableMap.put(context.getString(R.string.brow_fd_cn), context.getDrawable(R.drawable.brow_fd));
			drawableMap.put(context.getString(R.string.brow_gz_cn), context.getDrawable(R.drawable.brow_gz));
			drawableMap.put(context.getString(R.string.brow_zdsk_cn), context.getDrawable(R.drawable.brow_zdsk));
			drawableMap.put(context.getString(R.string.emotion_bz_cn), context.getDrawable(R.drawable.emotion_bz));
			drawableMap.put(context.getString(R.string.emotion_fd_cn), context.getDrawable(R.drawable.emotion_fd));
			drawableMap.put(context.getString(R.string.emotion_gg_cn), context.getDrawable(R.drawable.emotion_gg));
			drawableMap.put(context.getString(R.string.emotion_gz_cn), context.getDrawable(R.drawable.emotion_gz));
			drawableMap.put(context.getString(R.string.emotion_hx_cn), context.getDrawable(R.drawable.emotion_hx));
			drawableMap.put(context.getString(R.string.emotion_jk_cn), context.getDrawable(R.drawable.emotion_jk));
			drawableMap.put(context.getString(R.string.emotion_jy_cn), context.getDrawable(R.drawable.emotion_jy));
			drawableMap.put(context.getString(R.string.emotion_kb_cn), context.getDrawable(R.drawable.emotion_kb));
			drawableMap.put(context.getString(R.string.emotion_kl_cn), context.getDrawable(R.drawable.emotion_kl));
			drawableMap.put(context.getString(R.string.emotion_ll_cn), context.getDrawable(R.drawable.emotion_ll));
			drawableMap.put(context.getString(R.string.emotion_qd_cn), context.getDrawable(R.drawable.emotion_qd));
			drawableMap.put(context.getString(R.string.emotion_qh_cn), context.getDrawable(R.drawable.emotion_qh));
			drawableMap.put(context.getString(R.string.emotion_qq_cn), context.getDrawable(R.drawable.emotion_qq));
			drawableMap.put(context.getString(R.string.emotion_rb_cn), context.getDrawable(R.drawable.emotion_rb));
			drawableMap.put(context.getString(R.string.emotion_se_cn), context.getDrawable(R.drawable.emotion_se));
			drawableMap.put(context.getString(R.string.emotion_tx_cn), context.getDrawable(R.drawable.emotion_tx));
			drawableMap.put(context.getString(R.string.emotion_xu_cn), context.getDrawable(R.drawable.emotion_xu));
			drawableMap.put(context.getString(R.string.emotion_yun_cn), context.getDrawable(R.drawable.emotion_yun));
			drawableMap.put(context.getString(R.string.emotion_jing_cn), context.getDrawable(R.drawable.icon_micro_jing));
			drawableMap.put(context.getString(R.string.emotion_top_cn), context.getDrawable(R.drawable.icon_micro_top));


			// The alternate text strings are keyed to the same images, so text produced by
			// replaceTextCodes renders as images too. Jing and top are the exception: their text
			// forms in textMap come from the brow_jing and brow_top strings, which are not put
			// here.
			drawableMap.put(context.getString(R.string.brow_nh_cn_text), context.getDrawable(R.drawable.brow_nh));
			drawableMap.put(context.getString(R.string.brow_zj_cn_text), context.getDrawable(R.drawable.brow_zj));
			drawableMap.put(context.getString(R.string.brow_gx_cn_text), context.getDrawable(R.drawable.brow_gx));
			drawableMap.put(context.getString(R.string.brow_sx_cn_text), context.getDrawable(R.drawable.brow_sx));
			drawableMap.put(context.getString(R.string.brow_fn_cn_text), context.getDrawable(R.drawable.brow_fn));
			drawableMap.put(context.getString(R.string.brow_wl_cn_text), context.getDrawable(R.drawable.brow_wl));
			drawableMap.put(context.getString(R.string.brow_lh_cn_text), context.getDrawable(R.drawable.brow_lh));
			drawableMap.put(context.getString(R.string.brow_yw_cn_text), context.getDrawable(R.drawable.brow_yw));
			drawableMap.put(context.getString(R.string.brow_bs_cn_text), context.getDrawable(R.drawable.brow_bs));
			drawableMap.put(context.getString(R.string.brow_xh_cn_text), context.getDrawable(R.drawable.brow_xh));
			drawableMap.put(context.getString(R.string.brow_dx_cn_text), context.getDrawable(R.drawable.brow_dx));
			drawableMap.put(context.getString(R.string.brow_lw_cn_text), context.getDrawable(R.drawable.brow_lw));
			drawableMap.put(context.getString(R.string.brow_tkl_cn_text), context.getDrawable(R.drawable.brow_tkl));
			drawableMap.put(context.getString(R.string.brow_tml_cn_text), context.getDrawable(R.drawable.brow_tml));
			drawableMap.put(context.getString(R.string.brow_zt_cn_text), context.getDrawable(R.drawable.brow_zt));
			drawableMap.put(context.getString(R.string.brow_fd_cn_text), context.getDrawable(R.drawable.brow_fd));
			drawableMap.put(context.getString(R.string.brow_gz_cn_text), context.getDrawable(R.drawable.brow_gz));
			drawableMap.put(context.getString(R.string.brow_zdsk_cn_text), context.getDrawable(R.drawable.brow_zdsk));
			drawableMap.put(context.getString(R.string.emotion_bz_cn_text), context.getDrawable(R.drawable.emotion_bz));
			drawableMap.put(context.getString(R.string.emotion_fd_cn_text), context.getDrawable(R.drawable.emotion_fd));
			drawableMap.put(context.getString(R.string.emotion_gg_cn_text), context.getDrawable(R.drawable.emotion_gg));
			drawableMap.put(context.getString(R.string.emotion_gz_cn_text), context.getDrawable(R.drawable.emotion_gz));
			drawableMap.put(context.getString(R.string.emotion_hx_cn_text), context.getDrawable(R.drawable.emotion_hx));
			drawableMap.put(context.getString(R.string.emotion_jk_cn_text), context.getDrawable(R.drawable.emotion_jk));
			drawableMap.put(context.getString(R.string.emotion_jy_cn_text), context.getDrawable(R.drawable.emotion_jy));
			drawableMap.put(context.getString(R.string.emotion_kb_cn_text), context.getDrawable(R.drawable.emotion_kb));
			drawableMap.put(context.getString(R.string.emotion_kl_cn_text), context.getDrawable(R.drawable.emotion_kl));
			drawableMap.put(context.getString(R.string.emotion_ll_cn_text), context.getDrawable(R.drawable.emotion_ll));
			drawableMap.put(context.getString(R.string.emotion_qd_cn_text), context.getDrawable(R.drawable.emotion_qd));
			drawableMap.put(context.getString(R.string.emotion_qh_cn_text), context.getDrawable(R.drawable.emotion_qh));
			drawableMap.put(context.getString(R.string.emotion_qq_cn_text), context.getDrawable(R.drawable.emotion_qq));
			drawableMap.put(context.getString(R.string.emotion_rb_cn_text), context.getDrawable(R.drawable.emotion_rb));
			drawableMap.put(context.getString(R.string.emotion_se_cn_text), context.getDrawable(R.drawable.emotion_se));
			drawableMap.put(context.getString(R.string.emotion_tx_cn_text), context.getDrawable(R.drawable.emotion_tx));
			drawableMap.put(context.getString(R.string.emotion_xu_cn_text), context.getDrawable(R.drawable.emotion_xu));
			drawableMap.put(context.getString(R.string.emotion_yun_cn_text), context.getDrawable(R.drawable.emotion_yun));
		}

		if (textMap == null)
		{
			// Unlike the two maps above, this is a HashMap, so textPattern's alternative order is
			// not the order of these puts.
			textMap = new HashMap<>(20);
			textMap.clear();
			textMap.put(context.getString(R.string.brow_nh_cn), context.getString(R.string.brow_nh_cn_text));
			textMap.put(context.getString(R.string.brow_zj_cn), context.getString(R.string.brow_zj_cn_text));
			textMap.put(context.getString(R.string.brow_gx_cn), context.getString(R.string.brow_gx_cn_text));
			textMap.put(context.getString(R.string.brow_sx_cn), context.getString(R.string.brow_sx_cn_text));
			textMap.put(context.getString(R.string.brow_fn_cn), context.getString(R.string.brow_fn_cn_text));
			textMap.put(context.getString(R.string.brow_wl_cn), context.getString(R.string.brow_wl_cn_text));
			textMap.put(context.getString(R.string.brow_lh_cn), context.getString(R.string.brow_lh_cn_text));
			textMap.put(context.getString(R.string.brow_yw_cn), context.getString(R.string.brow_yw_cn_text));
			textMap.put(context.getString(R.string.brow_bs_cn), context.getString(R.string.brow_bs_cn_text));
			textMap.put(context.getString(R.string.brow_xh_cn), context.getString(R.string.brow_xh_cn_text));
			textMap.put(context.getString(R.string.brow_dx_cn), context.getString(R.string.brow_dx_cn_text));
			textMap.put(context.getString(R.string.brow_lw_cn), context.getString(R.string.brow_lw_cn_text));
			textMap.put(context.getString(R.string.brow_tkl_cn), context.getString(R.string.brow_tkl_cn_text));
			textMap.put(context.getString(R.string.brow_tml_cn), context.getString(R.string.brow_tml_cn_text));
			textMap.put(context.getString(R.string.brow_zt_cn), context.getString(R.string.brow_zt_cn_text));
			textMap.put(context.getString(R.string.brow_fd_cn), context.getString(R.string.brow_fd_cn_text));
			textMap.put(context.getString(R.string.brow_gz_cn), context.getString(R.string.brow_gz_cn_text));
			textMap.put(context.getString(R.string.brow_zdsk_cn), context.getString(R.string.brow_zdsk_cn_text));
			textMap.put(context.getString(R.string.emotion_bz_cn), context.getString(R.string.emotion_bz_cn_text));
			textMap.put(context.getString(R.string.emotion_fd_cn), context.getString(R.string.emotion_fd_cn_text));
			textMap.put(context.getString(R.string.emotion_gg_cn), context.getString(R.string.emotion_gg_cn_text));
			textMap.put(context.getString(R.string.emotion_gz_cn), context.getString(R.string.emotion_gz_cn_text));
			textMap.put(context.getString(R.string.emotion_hx_cn), context.getString(R.string.emotion_hx_cn_text));
			textMap.put(context.getString(R.string.emotion_jk_cn), context.getString(R.string.emotion_jk_cn_text));
			textMap.put(context.getString(R.string.emotion_jy_cn), context.getString(R.string.emotion_jy_cn_text));
			textMap.put(context.getString(R.string.emotion_kb_cn), context.getString(R.string.emotion_kb_cn_text));
			textMap.put(context.getString(R.string.emotion_kl_cn), context.getString(R.string.emotion_kl_cn_text));
			textMap.put(context.getString(R.string.emotion_ll_cn), context.getString(R.string.emotion_ll_cn_text));
			textMap.put(context.getString(R.string.emotion_qd_cn), context.getString(R.string.emotion_qd_cn_text));
			textMap.put(context.getString(R.string.emotion_qh_cn), context.getString(R.string.emotion_qh_cn_text));
			textMap.put(context.getString(R.string.emotion_qq_cn), context.getString(R.string.emotion_qq_cn_text));
			textMap.put(context.getString(R.string.emotion_rb_cn), context.getString(R.string.emotion_rb_cn_text));
			textMap.put(context.getString(R.string.emotion_se_cn), context.getString(R.string.emotion_se_cn_text));
			textMap.put(context.getString(R.string.emotion_tx_cn), context.getString(R.string.emotion_tx_cn_text));
			textMap.put(context.getString(R.string.emotion_xu_cn), context.getString(R.string.emotion_xu_cn_text));
			textMap.put(context.getString(R.string.emotion_yun_cn), context.getString(R.string.emotion_yun_cn_text));
			// Jing and top map to the brow_ text strings, while the other emotion codes map to
			// emotion_ text strings.
			textMap.put(context.getString(R.string.emotion_jing_cn), context.getString(R.string.brow_jing_cn_text));
			textMap.put(context.getString(R.string.emotion_top_cn), context.getString(R.string.brow_top_cn_text));


		}
		if (drawablePattern == null)
		{
			// joinKeys leaves a trailing '|', which the substring drops: keys A and B give "A|B|"
			// and then "A|B". The keys enter the pattern unescaped, so each is read as regex
			// syntax. An empty key set would give "" and substring(0, -1) would throw, but
			// drawableMap is always filled just above.
			drawablePattern = joinKeys(drawableMap.keySet());
			drawablePattern = drawablePattern.substring(0, drawablePattern.length() - 1);
		}
		if (textPattern == null)
		{
			// Same join and trim as drawablePattern, applied to the textMap keys.
			textPattern = joinKeys(textMap.keySet());
			textPattern = textPattern.substring(0, textPattern.length() - 1);
		}
	}

	// joins the keys with '|' so they can be used as a regex alternation
	private synchronized static String joinKeys(Set<String> keys)
	{
		// Appends a '|' after every key, including the last one; callers strip it. As a static
		// synchronized method it holds the class lock while it runs.
		StringBuilder builder = new StringBuilder();
		for (String key : keys)
		{
			builder.append(key);
			builder.append('|');
		}
		return builder.toString();
	}

	/**
	 * Returns message as a SpannableStringBuilder with an ImageSpan over every drawablePattern
	 * match, leaving unmatched text plain. Matching runs on the original message string and the
	 * builder holds the same characters, so match offsets are valid span offsets.
	 */
	public static Spannable buildEmoticonSpan(String message, Context context)
	{
		initMaps(context);
		SpannableStringBuilder content = new SpannableStringBuilder(message);

		if (drawableMap != null && drawableMap.size() > 0)
		{
			Pattern pattern = Pattern.compile(drawablePattern);
			Matcher emotionMatcher = pattern.matcher(message);
			while (emotionMatcher.find())
			{
				String key = emotionMatcher.group();
				Drawable drawable = drawableMap.get(key);
				// Bounds start at zero size, and an ImageSpan measures and draws with them, so
				// without this call the image would take no space. Here it is sized to the
				// drawable's intrinsic width and height.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				// ALIGN_BOTTOM lines the image up with the lowest descender of the surrounding
				// text rather than the baseline.
				ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				// EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end of the code outside
				// the image span.
				content.setSpan(span, emotionMatcher.start(), emotionMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return content;
		} else return content;
	}

	/**
	 * Runs the same image-span pass as buildEmoticonSpan, then colors each literal,
	 * case-insensitive occurrence of every string in highlights with color_f. highlights must be
	 * non-null, and an empty list leaves only the image spans. Image and color spans may cover the
	 * same range, and overlapping matches of different highlights each get their own span.
	 */
	public static Spannable buildHighlightSpan(String message, Context context, List<String> highlights)
	{
		initMaps(context);
		SpannableStringBuilder content = new SpannableStringBuilder(message);
		if (drawableMap != null && drawableMap.size() > 0)
		{
			Pattern pattern = Pattern.compile(drawablePattern);
			Matcher emotionMatcher = pattern.matcher(message);
			while (emotionMatcher.find())
			{
				String key = emotionMatcher.group();
				Drawable drawable = drawableMap.get(key);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				content.setSpan(span, emotionMatcher.start(), emotionMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			List<Integer> startList = new ArrayList<Integer>();
			List<Integer> endList = new ArrayList<Integer>();
			/**********************关键字着色处理**************************/
			for (String highlight : highlights)
			{
				// Pattern.quote makes the keyword match literally, so characters such as '.' or
				// '*' are not read as regex syntax. CASE_INSENSITIVE lets "hello" also match
				// "Hello".
				Pattern highlightPatter = Pattern.compile(Pattern.quote(highlight.toLowerCase()), Pattern.CASE_INSENSITIVE);
				Matcher highlightMatcher = highlightPatter.matcher(message);
				// find yields non-overlapping matches for one keyword: in "aaa" the keyword "aa"
				// is found only at 0, giving a span from 0 to 2.
				while (highlightMatcher.find())
				{
					/**记录关键字出现的位置**/
					startList.add(highlightMatcher.start());
					// The end is the start plus the keyword's own length rather than the matcher's
					// end. For message "Hello hello" and keyword "HELLO" this records 0 to 5 and 6
					// to 11.
					endList.add(highlightMatcher.start() + highlight.length());
				}
			}

			/** 给关键字着色处理**/
			if (startList.size() > 0)
			{
				// startList and endList are filled in step, so index i of each describes the same
				// occurrence.
				for (int i = 0; i < startList.size(); i++)
				{
					int start = startList.get(i);
					int end = endList.get(i);
					// A new ForegroundColorSpan is made for each range because attaching the same
					// span object again to a Spannable moves it rather than copying it. Reusing
					// one object would leave only the last range colored.
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_f));
					content.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// Returned even when no keyword matched.
			return content;
		} else
		{
			// The same keyword pass as above, applied without any image spans.
			List<Integer> startList = new ArrayList<Integer>();
			List<Integer> endList = new ArrayList<Integer>();
			/**********************关键字着色处理**************************/
			for (String highlight : highlights)
			{
				Pattern highlightPatter = Pattern.compile(Pattern.quote(highlight.toLowerCase()), Pattern.CASE_INSENSITIVE);
				Matcher highlightMatcher = highlightPatter.matcher(message);
				while (highlightMatcher.find())
				{
					/**记录关键字出现的位置**/
					startList.add(highlightMatcher.start());
					endList.add(highlightMatcher.start() + highlight.length());
				}
			}

			/** 给关键字着色处理**/
			if (startList.size() > 0)
			{
				for (int i = 0; i < startList.size(); i++)
				{
					int start = startList.get(i);
					int end = endList.get(i);
					// One span object per range here too, so every occurrence keeps its own color
					// span.
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_f));
					content.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			return content;
		}
	}

}
