/*
 * Turns bracketed emoticon codes in text into inline image spans and, for post content, marks
 * matching links as clickable spans. At class load, the static block wraps each name from the
 * qq_feel_name array as "[/name]" and pairs it with drawable qq_<index> in a map. It then compiles
 * one alternation pattern from all the codes, which replace, isFind and deleteEditTextContent
 * share. The static isNeedLoadFace switch, set by pauseLoadFace and resumeLoadFace, makes replace
 * return its input untouched.
 */
package com.jalvonex.arena.ui.circle.publish.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.bean.UrlBean;
import com.jalvonex.arena.view.MyUrlClickSpan;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceUtil {

	private static String[] faceQQIconStrings = MainApplication.getInstance().getResources()
			.getStringArray(R.array.qq_feel_name);
	
	/**
	 * Filled in the static block; entry i holds the id of drawable qq_i, or 0 if no such field
	 * exists.
	 */
	private static int[] faceQQIconUri = new int[faceQQIconStrings.length];
	
	public static boolean isNeedLoadFace = true;
	
	public static int deleteQQ = getResourceId("q_0") ;

	private static HashMap<String, Integer> faceQQHashMap = new HashMap<String, Integer>();;

	private static Pattern faceQQPattern;
	
	static {
		for(int i = 0;i < faceQQIconStrings.length;i++){
			// Wrapping happens before buildPattern runs below, so the pattern and the map keys use
			// the same bracketed form; a name repeated in the array maps to its last index.
			faceQQIconStrings[i] = "[/" + faceQQIconStrings[i] + "]" ;
			faceQQIconUri[i] = getResourceId("qq_" +i) ;
			faceQQHashMap.put(faceQQIconStrings[i], faceQQIconUri[i]) ;
		}
		faceQQPattern = buildPattern();
	}
	
	/**
	 * Returns the shared array itself, so a caller that edits it changes what later callers see,
	 * though the compiled pattern and the map keep the original codes.
	 */
	public static String[] getFaceQQIconStrings() {
		return faceQQIconStrings;
	}

	public static int[] getFaceQQIconUris() {
		return faceQQIconUri;
	}
	
	public static int getResourceId(String name){
		int resourceId = 0 ;
		try {
			// Reads the static int field of that name from R.drawable by reflection; any failure,
			// such as an unknown name, leaves the result at 0.
			resourceId = Integer.parseInt(R.drawable.class.getField(name).get(null).toString()) ;
		} catch (Exception e) {
		}
		return resourceId ;
	}

	private static Pattern buildPattern() {
		StringBuilder patternString = new StringBuilder();
		patternString.append('(');
		for (String s : faceQQIconStrings) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		
		// Swaps the trailing '|' for ')'; with codes a and b this gives (\Qa\E|\Qb\E), and
		// Pattern.quote keeps brackets and slashes literal.
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");
		
		return Pattern.compile(patternString.toString());

	}

	/**
	 * 方法描述：替换文字中心为表情
	 * */
	public static CharSequence replace(Context context, CharSequence text, boolean isContent) {
        if(isNeedLoadFace){
        	SpannableStringBuilder builder = new SpannableStringBuilder(text);

    		Matcher matcher = faceQQPattern.matcher(text);
    		while (matcher.find()) {
    			int resId = faceQQHashMap.get(matcher.group());
    			// 通过上面匹配得到的字符串来生成图片资源id
    			Drawable drawable = context.getResources().getDrawable(resId);
    			// Draws each emoticon at half its intrinsic size, so a 64x64 drawable takes 32x32.
    			drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight()/2);
    			ImageSpan span = new ImageSpan(drawable); // 通过图片资源id来得到bitmap，用一个ImageSpan来包装
    			builder.setSpan(span, matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 将该图片替换字符串中规定的位置中
    		}

    		// URL offsets come from the original text, and emoticon spans leave its characters
    		// unchanged, so the offsets are still valid positions in builder.
    		List<UrlBean> urlList = MatchUrl(text.toString()) ;
    		if(isContent){		//是微博内容 添加超链接  否则不添加
				for(int i = 0 ;urlList != null && i<urlList.size();i++){
					MyUrlClickSpan clickSpan = new MyUrlClickSpan(context, urlList.get(i).urlStr);
					builder.setSpan(clickSpan,urlList.get(i).startPos, urlList.get(i).endPos,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
    		}
    		
    		return builder;
        }else{
        	return text;
        }
		
	}

	private static List<UrlBean> MatchUrl(String weiboContent){
		String regex = "(http://|ftp://|https://|www)\b{0,1}[^\u4e00-\u9fa5\\s]*?\\.(arenasite.example|arenasite-net.example|arenasite-cn.example|arenasite-me.example|arenasite-tw.example|arenasite-fr.example)(|\\/|\\?)[^\u4e00-\u9fa5\\s]*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(weiboContent);
        List<UrlBean> list = new ArrayList<UrlBean>() ;
        
        while (matcher.find()) {
	    	UrlBean mUrlBean = new UrlBean();
	    	mUrlBean.urlStr = matcher.group(0);
	    	mUrlBean.startPos = matcher.start() ;
	    	mUrlBean.endPos = matcher.end() ;
	    	list.add(mUrlBean) ;
        }
        return list ;
	}
	
	
	
	/**
	 * 方法描述：替换数据为表情
	 * */
	public static CharSequence replace(CharSequence text, Drawable drawable) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		
			// The span covers the whole text, so all of it shows as this one drawable at its
			// intrinsic size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(drawable); // 用一个ImageSpan来包装图片
			builder.setSpan(span, 0, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 将该图片替换整个字符串

		return builder;
	}
	
	/**
	 * 是否包含表情字符串
	 * @param content
	 * @return
	 */
	private static boolean isFind(CharSequence content){
		
		Matcher matcher = faceQQPattern.matcher(content);
		return  matcher.find() ;
	}
	
	/**
	 * 删除顶到末尾为一个表情的字符串
	 * 聊天
	 * @param et
	 */
	public static void deleteEditTextContent(EditText et){
		if(et == null || et.getText().toString().length() == 0){
			return ;
		}
		// With the cursor right after a ']', deletes back to the last '[' when that piece holds an
		// emoticon code, so "hi[/x]" with the cursor at 6 loses "[/x]". Otherwise it deletes the
		// one character before the cursor, and at cursor 0 it does nothing.
		int index = et.getSelectionStart() ;
		if(index > 0){
			String strText = et.getText().toString() ;
			if(!TextUtils.isEmpty(strText)){
				String strTemp = strText.substring(0, index) ;
				String endStr = strTemp.substring(index-1);
				if(endStr.equals("]")){
					int star = strTemp.lastIndexOf("[");
					if(star >= 0 && isFind(strTemp.substring(star, index))){
						Editable edit = et.getEditableText();
						edit.delete(star, index);
						return ;
					}
				}
				et.getEditableText().delete(index - 1, index) ;
			}
		}
	}
	
	
	public static String getFormatString(int resources){
		// Pads to at least three digits: 7 gives "007", while 1234 stays "1234".
		String customFormat = "000";  
		DecimalFormat df = new DecimalFormat(customFormat);  
		return df.format(resources);  
	}
	
	/**
	 * 恢复加载表情
	 */
	public static void resumeLoadFace(){
		isNeedLoadFace = true ;
	}
	
	/**
	 * 暂停加载表情
	 */
	public static void pauseLoadFace(){
		isNeedLoadFace = false ;
	}
	
}
