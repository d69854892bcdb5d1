package garrifen.iplayapp.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.DisplayMetrics;

import com.google.common.base.Joiner;

import garrifen.iplayapp.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Small helpers used all over the app.
 */
public class u {
    private static final Random random = new Random();

    /** True when the string holds at least one non-blank character. */
    public static boolean hasText(String str) {
        return str != null && str.trim().length() > 0;
    }

    /** The country name for a code, through the arrays country_codes and country_names; the code itself if unknown. */
    public static String countryCodeToName(Context context, String code) {
        String[] codes = context.getResources().getStringArray(R.array.country_codes);
        String[] names = context.getResources().getStringArray(R.array.country_names);
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equalsIgnoreCase(code)) {
                return names[i];
            }
        }
        return code;
    }

    /** The country code of the device's locale, e.g. "US". */
    public static String currentLocaleCountryCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /** Distance in km between two points, or -1 when a coordinate is unknown. */
    public static double distFrom(Double lat1, Double lng1, Double lat2, Double lng2) {
        if (lat1 == null || lng1 == null || lat2 == null || lng2 == null) {
            return -1;
        }
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Formats a distance in km from distFrom: "350 m", "2.4 km", or in miles when imperial; "?" when unknown. */
    public static String distanceString(double km, boolean imperial) {
        if (imperial) {
            return km < 0 ? "? miles" : String.format("%.1f miles", km / 1.609344);
        }
        if (km < 0) {
            return "? km";
        }
        return km < 1 ? Math.round(km * 1000) + " m" : String.format("%.1f km", km);
    }

    public static float dpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** A drawable bundled with the app, looked up by its resource name. */
    public static Drawable getBundleImage(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(id);
    }

    /** "0" to "count - 1", as list preference entry values. */
    public static CharSequence[] getIndexesSequence(int count) {
        return getRangeIndexesSequence(0, count - 1);
    }

    /** "from" to "to", both included. */
    public static CharSequence[] getRangeIndexesSequence(int from, int to) {
        return getRangeIndexesSequence(from, to, "", "");
    }

    /** "from" to "to", both included, each between prefix and suffix, e.g. "140 cm". */
    public static CharSequence[] getRangeIndexesSequence(int from, int to, String prefix, String suffix) {
        CharSequence[] items = new CharSequence[to - from + 1];
        for (int i = from; i <= to; i++) {
            items[i - from] = prefix + i + suffix;
        }
        return items;
    }

    /** Joins the values at the given indexes, e.g. indexes 1 and 3 of {a, b, c, d} give "b, d". */
    public static String getJoinedString(String separator, List<Integer> indexes, String[] values) {
        List<String> strings = new ArrayList<String>();
        for (Integer index : indexes) {
            strings.add(values[index]);
        }
        return Joiner.on(separator).join(strings);
    }

    public static String[] getResourceArray(Context context, int id) {
        return context.getResources().getStringArray(id);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** The screen width in pixels, or in dp when inDp. */
    public static int getScreenWidth(Context context, boolean inDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return inDp ? (int) (metrics.widthPixels / metrics.density) : metrics.widthPixels;
    }

    /** The device's total memory in bytes, from /proc/meminfo; 0 when it cannot be read. */
    public static long getTotalRAM() {
        long total = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line = reader.readLine(); // MemTotal:  2048000 kB
            reader.close();
            total = Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return total;
    }

    /** Feet and inches, e.g. 71 gives 5' 11". */
    public static String inchesToFormated(Float inches) {
        int total = Math.round(inches);
        return (total / 12) + "' " + (total % 12) + "\"";
    }

    /** Conversions between units; whole numbers, like the pickers offer. */
    public static Float cmToInch(float cm) {
        return (float) Math.round(cm / 2.54f);
    }

    public static Float inchToCm(float inches) {
        return (float) Math.round(inches * 2.54f);
    }

    public static Float kgToPounds(float kg) {
        return (float) Math.round(kg * 2.20462f);
    }

    public static Float poundsToKg(float pounds) {
        return (float) Math.round(pounds / 2.20462f);
    }

    /** True when the time lies at least the given minutes in the past. */
    public static boolean isMinsAgo(int minutes, Time time) {
        return System.currentTimeMillis() - time.toMillis(false) >= minutes * 60 * 1000L;
    }

    public static List<Integer> jsonArrayToIntList(JSONArray array) throws JSONException {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getInt(i));
        }
        return list;
    }

    public static List<Integer> stringSetToIntList(Set<String> set) {
        List<Integer> list = new ArrayList<Integer>();
        for (String value : set) {
            list.add(Integer.valueOf(value));
        }
        return list;
    }

    /** The numbers as strings, in an ArrayList so RequestParams sends them as a repeated key. */
    public static ArrayList<String> toStringList(List<Integer> numbers) {
        ArrayList<String> list = new ArrayList<String>();
        for (Integer number : numbers) {
            list.add(String.valueOf(number));
        }
        return list;
    }

    /** 0 to count - 1. */
    public static int randomIndex(int count) {
        return random.nextInt(count);
    }

    /** The info of an emotion message, e.g. 3 gives "default:e03.png"; MessageAdapter reads "_emotion_default_03" from it. */
    public static String defaultEmotionCode(int index) {
        return "default:e" + (index < 10 ? "0" : "") + index + ".png";
    }

    /** The drawable name of a default emotion, e.g. 3 gives "_emotion_default_03". */
    public static String defaultEmotionName(int index) {
        return "_emotion_default_" + (index < 10 ? "0" : "") + index;
    }
}
