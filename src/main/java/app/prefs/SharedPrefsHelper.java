/*
 * Reads and writes typed values in named SharedPreferences files. The getter or putter is picked
 * from the simple class name of the value or default passed in. Preference objects and editors are
 * cached per file name, so each file is opened once and its one editor is reused. Each put commits
 * before returning.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SharedPrefsHelper {
    private Context context;
    private HashMap<String,SharedPreferences> preferencesCache;
    private HashMap<String,SharedPreferences.Editor> editorCache;

    @SuppressLint("StaticFieldLeak")
    private static SharedPrefsHelper instance;

    private SharedPrefsHelper(Context context,String name){
        this.context = context;
        preferencesCache = new HashMap<>();
        editorCache = new HashMap<>();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * they pass.
     */
    public static SharedPrefsHelper getInstance(Context context,String name){
        if(instance == null){
            instance = new SharedPrefsHelper(context,name);
        }
        return instance;
    }

    private SharedPreferences getPreferences(String name){
        SharedPreferences sp = preferencesCache.get(name);
        if(sp == null){
            sp = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
            preferencesCache.put(name,sp);
        }
        return sp;
    }

    private SharedPreferences.Editor getEditor(String name){
        SharedPreferences.Editor editor = editorCache.get(name);
        if(editor == null){
            editor = getPreferences(name).edit();
            editorCache.put(name,editor);
        }
        return editor;
    }

    /**
     * The default's type picks the read: get(tag, key, 0) reads an int, and get(tag, key, 0L)
     * reads a long. A null default returns null without reading anything, as does a type outside
     * the five below.
     */
    public Object get(String tag,String key,Object value){
        if(value == null){
            return null;
        }
        String type = value.getClass().getSimpleName();

        SharedPreferences sp = getPreferences(tag);
        if("String".equals(type)){
            return sp.getString(key, (String) value);

        }else if("Integer".equals(type)){
            return sp.getInt(key, (int) value);

        }else if("Boolean".equals(type)){
            return sp.getBoolean(key, (boolean) value);

        }else if("Float".equals(type)){
            return sp.getFloat(key, (float) value);

        }else if("Long".equals(type)){
            return sp.getLong(key, (long) value);
        }

        return null;
    }

    /**
     * A null value writes nothing. A value of any other type still reaches the commit, but nothing
     * is put.
     */
    public void put(String tag,String key,Object value){
        if(value == null){
            return;
        }
        String type = value.getClass().getSimpleName();

        SharedPreferences.Editor editor = getEditor(tag);
        if("String".equals(type)){
            editor.putString(key, (String) value);
        }
        else if("Integer".equals(type)){
            editor.putInt(key, (int) value);
        }
        else if("Boolean".equals(type)){
            editor.putBoolean(key, (boolean) value);
        }
        else if("Float".equals(type)){
            editor.putFloat(key, (float) value);
        }
        else if("Long".equals(type)){
            editor.putLong(key, (long) value);
        }

        // commit writes to disk on the calling thread, and its success result is ignored here.
        editor.commit();
    }
}
