/*
 * Static helpers shared across the app. They cover toasts, starting activities with simple extras,
 * string utilities, the bookmark jump, size formatting, market and donation launch, locale and
 * clipboard helpers, and SDK detection by reflection. Analytics and debug logging are gated on
 * Defines.DEBUG. The launchActivity overloads all funnel into the four-argument version, which
 * gotoMarquePage and launchDonation use. The class keeps no state of its own.
 */
package com.fennorix.coran.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.Toast;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.Donate;
import com.fennorix.coran.activities.ListAyatsFromSourate;
import com.fennorix.coran.bo.Ayat;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.StringTokenizer;

public class Funcs {
	public static void showToast(Context context, String message) {
		showToast(context, message, false);
	}

	public static void showToast(Context context, String message, boolean longToast) {
		Toast.makeText(context, message, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
	
	public static void launchActivity(Context pContext, Class<?> pActivityClass, HashMap<String, Object> pExtras) {
		launchActivity(pContext, pActivityClass, false, pExtras);
	}
	
	public static void launchActivity(Context pContext, Class<?> pActivityClass, Boolean pClearTop) {
		launchActivity(pContext, pActivityClass, pClearTop, null);	
	}
	
	public static void launchActivity(Context pContext, Class<?> pActivityClass) {
		launchActivity(pContext, pActivityClass, false, null);	
	}
	
	/**
	 * Every overload ends here; a null extras map adds no extras.
	 */
	public static void launchActivity(Context pContext, Class<?> pActivityClass, Boolean pClearTop, HashMap<String, Object> pExtras) {
		Intent i = new Intent(pContext, pActivityClass);
		// pClearTop is unboxed, so it must not be null.
		if (pClearTop) i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		if(pExtras != null) {
			Iterator<Entry<String, Object>> it = pExtras.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> pairs = it.next();
				
				String paramName = pairs.getKey();
				Object paramValue = pairs.getValue();
				
				// Only String, Integer and Boolean values are copied; any other type, and null, is
				// skipped without notice.
				if(paramValue instanceof String) {
					i.putExtra(paramName, (String)paramValue);
				} else if(paramValue instanceof Integer) {
					i.putExtra(paramName, (Integer)paramValue);
				} else if(paramValue instanceof Boolean) {
					i.putExtra(paramName, (Boolean)paramValue);
				}
			}
		}
		
		pContext.startActivity(i);
    }
	
	
	/**
	 * Expects at least one element. Each item but the last is followed by the token, and the last
	 * is appended alone, so {"a","b","c"} with ", " gives "a, b, c".
	 */
	public static String join(String[] pStringArray, String token) {
		StringBuffer sb = new StringBuffer();
	    int x;
	    
	    for(x=0; x < pStringArray.length - 1; x++) {
	        sb.append(pStringArray[x]);
	        sb.append(token);
	    }
	    
	    sb.append(pStringArray[pStringArray.length - 1]);
	    return sb.toString();
	}
	
	public static String[] cleanArrayTags(String[] pArray) {
		ArrayList<String> al = new ArrayList<String>();
		for(int i = 0; i < pArray.length; i++) {
			// Trims the caller's array in place, then keeps only non-empty values not seen before,
			// in first-seen order: {" a","b ","a",""} becomes {"a","b"}.
			pArray[i] = pArray[i].trim();
			if(!pArray[i].equals("") && !al.contains(pArray[i])) al.add(pArray[i]);
		}
		
		String[] arr = new String[al.size()];
		return al.toArray(arr);
	}
	
	public static boolean gotoMarquePage(Context pContext, boolean pDisplayNoMarquePagePopup) {
		boolean go = true;
		
		// The bookmark comes back as {position, sourate id}, or null when none is saved.
		int[] infos = Ayat.getMarquePageInfos(pContext);
		if(infos != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put(ListAyatsFromSourate.PARAM_SOURATE_ID, infos[1]);
			params.put(ListAyatsFromSourate.PARAM_GOTO_POSITION, infos[0]);
			Funcs.launchActivity(pContext, ListAyatsFromSourate.class, params);
		} else {
			if(pDisplayNoMarquePagePopup) buildNoMarquePageDialog(pContext);
			go = false;
		}
		
		// Returns false only when no bookmark exists, whether or not the dialog was shown.
		return go;
	}
	
	public static void buildNoMarquePageDialog(Context pContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		// Not cancelable, so only the OK button closes the dialog.
		builder.setTitle(pContext.getString(R.string.no_bookmark_yet_title)).setCancelable(false)
			.setMessage(pContext.getString(R.string.no_bookmark_yet_message))
			.setPositiveButton(pContext.getString(R.string.global_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public static int dip2px(Context pContext, int pDip) {
		// The cast truncates toward zero: 10 dip at density 1.5 gives 15, and 3 dip gives 4 (4.5
		// truncated).
		return (int)(pDip * pContext.getResources().getDisplayMetrics().density);
	}
	
	public static ArrayList<Integer> findAllSubstringPosition(String pSource,String pTofind){
		ArrayList<Integer> positions = new ArrayList<Integer>();

		int index = 0;
		while (index != -1){
		    // Both strings are lowercased, so matching ignores case. Each search resumes past the
		    // previous hit, so hits never overlap: "abab" with "AB" gives [0, 2].
		    index = pSource.toLowerCase().indexOf(pTofind.toLowerCase(), index);
		    if(index != -1) {
		    	positions.add(index);
		    	index += pTofind.length();
		    }
		}
		
		return positions;
	}
	
	public static void flurryEvent(String pName, Map<String, String> pParams) {
		// Analytics are sent only when DEBUG is off, the opposite of the debug logging below.
		if(!Defines.DEBUG) FlurryAgent.onEvent(pName, pParams);
	}
	
	public static void d(String pTag, String pLog) {
		if(Defines.DEBUG) Log.d(pTag, pLog);
	}
	
	public static boolean deleteDirectory(File path) {
	    // Deletes files and subdirectories depth first, so the directory is empty when it is
	    // itself deleted. The result reflects only that final delete.
	    if( path.exists() ) {
	      File[] files = path.listFiles();
	      for(int i=0; i < files.length; i++) {
	         if(files[i].isDirectory()) {
	           deleteDirectory(files[i]);
	         } else {
	           files[i].delete();
	         }
	      }
	    }
	    return( path.delete() );
	}
	
	public static Integer getDrawableId(String pFieldName) {
	    Class<R.drawable> res = R.drawable.class;
	    Field field;
	    Integer drawableId = null; 
	    
	    try {
	        field = res.getField(pFieldName);
	        // Reads the static int field of R.drawable named pFieldName; any failure, such as an
	        // unknown name, leaves the result null.
	        drawableId = field.getInt(null);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return drawableId;
	}
	
	public static String GetSizeName(Integer pOctets, Boolean pLimitKo) {
		String[] unitsString = {" o", " ko", " mo", " go"};
		
		String s;
		// Under 1000 bytes, the raw count is shown. From 1000000 up, unless pLimitKo is set, the
		// count is divided by 1048576; otherwise it is divided by 1024. For example, 1500 gives
		// 1.46484, shown as "1.46 ko", and 1000 gives "0.98 ko".
		if(pOctets < 1000) {
			s = pOctets.toString() + unitsString[0];
		} else if(pOctets >= 1000000 && !pLimitKo) { // >= 1000ko ==> mo
			Float mo = Funcs.Round(pOctets / 1048576f, 2);
			s = mo.toString() + unitsString[2];
		} else {
			Float ko = Funcs.Round(pOctets / 1024f, 2);
			s = ko.toString() + unitsString[1];
		}
		
		return s;
	}
	
	public static float Round(float Rval, int Rpl) {
	  // Scales by 10^Rpl, rounds to the nearest integer and scales back: Round(1.46484f, 2) takes
	  // 146.484 to 146, then 1.46.
	  float p = (float)Math.pow(10,Rpl);
	  Rval = Rval * p;
	  float tmp = Math.round(Rval);
	  return tmp/p;
	}
	
	public static void openMarket(Context pContext, String pTagOrigin) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.fennorix.coran"));
			// Throws when no app handles the market link, which ends in the catch with a toast;
			// the analytics event is only recorded after a successful start.
			pContext.startActivity(intent);
			
			HashMap<String, String> pParams = new HashMap<String, String>();
			pParams.put("Origin", pTagOrigin);
			Funcs.flurryEvent("MARKET_EVAL", pParams);
		} catch (Exception e) {
			//No market !
			Funcs.showToast(pContext, pContext.getString(R.string.screen_prefs_support_no_market));
		}
	}

	public static String capitalizeFirstLetters(String line) {
		// Returning delimiters as tokens keeps spaces and hyphens in the output. Each token gets
		// its first character uppercased and the rest unchanged, so "al-fatiha one" becomes
		// "Al-Fatiha One". An empty line gives "".
		StringTokenizer st = new StringTokenizer(line, " -", true);

		StringBuilder sb = new StringBuilder();
		while (st.hasMoreTokens()) {
			String token = st.nextToken();

			token = String.format("%s%s", Character.toUpperCase(token.charAt(0)), token.substring(1));

			sb.append(token);
		}
		return sb.toString();
	}
	
	public static void setDefaultLocale(Context pContext, String pLocale) {
		// Sets both the JVM default locale and this context's resource configuration, so later
		// resource lookups use pLocale.
		Locale locale = new Locale(pLocale); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		pContext.getResources().updateConfiguration(config, pContext.getResources().getDisplayMetrics());
	}
	
	public static void copyToClipBoard(Context pContext, String pText) {
		ClipboardManager clipboard = (ClipboardManager) pContext.getSystemService(Context.CLIPBOARD_SERVICE); 
		clipboard.setText(pText);
	}
	
	public static int getSdkNumber() {
		int sdkVersionInt = -1;
		Field verField;
		
		try {
			// SDK_INT is read by reflection. If that fails, the older string SDK field is parsed,
			// and -1 is returned when both fail.
			Class<?> verClass = Class.forName("android.os.Build$VERSION");
			verField = verClass.getField("SDK_INT");
			sdkVersionInt = verField.getInt(verField);
		} catch (Exception e) {
			//Fall back on the string SDK field
			try {
				verField = Class.forName("android.os.Build$VERSION").getField("SDK");
				String verString = (String) verField.get(verField);
				sdkVersionInt = Integer.parseInt(verString);
			} catch (Exception e2) {
				//ignore
			}
		}
		
		return sdkVersionInt;
	}
	
	public static void launchDonation(Context pContext) {
		// Donation needs an SDK level above 3; a failed lookup (-1) also takes the unsupported
		// branch.
		if(Funcs.getSdkNumber() > 3) {
			Funcs.launchActivity(pContext, Donate.class, false);
		} else {
			Funcs.showToast(pContext, pContext.getString(R.string.billing_not_supported));
		}
	}
}
