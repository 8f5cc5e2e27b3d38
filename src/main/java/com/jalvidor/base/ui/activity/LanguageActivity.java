/*
 * Shows the language names as a single-choice list with the current language checked. A tap saves
 * that row's code and the manual flag, applies the locale to the application context, and reopens
 * home in a new task. The row positions, the names from resources and LANGUAGE_CODES must stay in
 * the same order.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvidor.ms.R;

import java.util.Arrays;

import app.helper.LocaleUtils;
import app.helper.PrefStore;

/**
 * Picks the app's language; the choice is kept as a manual setting (key_language_mode, read by
 * LocaleUtils) and the app opens home again in that language.
 */
public class LanguageActivity extends TitlebarActivity {
    /**
     * A row's position indexes this array, so its order must match R.array.language_names. Adding
     * a language means changing both.
     */
    private static final String[] LANGUAGE_CODES = {"zh-CN", "zh-TW", "en"};

    public static void launch(Context context) {
        Intent intent = new Intent(context, LanguageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView languageList = new ListView(this);
        setContentView(languageList);
        setTitle(R.string.setting_language);
        languageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        languageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.language_names)));
        // indexOf gives -1 when LocaleUtils reports a code that is not one of these three.
        languageList.setItemChecked(Arrays.asList(LANGUAGE_CODES).indexOf(LocaleUtils.getLanguageCode()), true);
        languageList.setOnItemClickListener((parent, view, position, id) -> {
            // This is saved before updateLocale runs, so LocaleUtils reads the new choice and not
            // the old one.
            PrefStore.getInstance().putString("key_language_mode", LANGUAGE_CODES[position])
                    .putBoolean("manual_set_language", true).commit();
            LocaleUtils.updateLocale(getApplicationContext());
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TASK drops every screen in the task, this one included, so each screen is
            // built again in the new language.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }
}
