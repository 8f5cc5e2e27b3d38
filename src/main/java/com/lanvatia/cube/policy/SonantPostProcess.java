/*
 * Rewrites phone labels in each word of result.details where a voiced stop follows an "s" and
 * comes before a vowel, replacing b, d, g or dr with p, t, k or tr and keeping the score. process
 * walks the details array, passes each word to reviseSonantPhone and stores the returned words in
 * a new details array. The static lists decide which phones count as candidates and which as
 * vowels, and sonantMap gives each replacement. When a phone is replaced, the word's stress
 * entries are rebuilt so their underscore-joined char strings name the new phones.
 */
package com.lanvatia.cube.policy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SonantPostProcess extends PostProcess {
    /**
     * Phones that can be replaced. Each one has an entry in sonantMap.
     */
    private static ArrayList<String> sonantList;
    /**
     * Phones that must follow a candidate for it to be replaced. The list is only searched with
     * contains, so the repeated aa has no effect.
     */
    private static ArrayList<String> vowelList;
    private static HashMap<String, String> sonantMap;
    static {
        sonantList = new ArrayList<>();
        vowelList = new ArrayList<>();
        sonantMap = new HashMap<>();
        if(sonantList!=null) {
            sonantList.add("b");
            sonantList.add("d");
            sonantList.add("g");
            sonantList.add("dr");
        }
        if(vowelList!=null){
            vowelList.add("ih");
            vowelList.add("ax");
            vowelList.add("oh");
            vowelList.add("aa");
            vowelList.add("uh");
            vowelList.add("ah");
            vowelList.add("eh");
            vowelList.add("ae");
            vowelList.add("iy");
            vowelList.add("er");
            vowelList.add("axr");
            vowelList.add("ao");
            vowelList.add("uw");
            vowelList.add("y");
            vowelList.add("aa");
            vowelList.add("ey");
            vowelList.add("ay");
            vowelList.add("oy");
            vowelList.add("aw");
            vowelList.add("ow");
            vowelList.add("ia");
            vowelList.add("ea");
            vowelList.add("ua");
        }
        if(sonantMap!=null) {
            sonantMap.put("b", "p");
            sonantMap.put("d", "t");
            sonantMap.put("g", "k");
            sonantMap.put("dr", "tr");
        }
    }

    String TAG ;
    {
        TAG  = "SonantPostProcess";
    }
    /**
     * Returns null for null input and otherwise the same object, changed in place. If a JSON error
     * occurs after phone has been replaced, the new phone array stays and stress is left
     * unchanged.
     */
    private JSONObject reviseSonantPhone(JSONObject wordItem) {
        if(wordItem==null) return null;
        try{
            //  result.details[0]
            if(!wordItem.has("phone")) return wordItem;

            JSONArray phones = wordItem.getJSONArray("phone");
            int length = phones.length();
            // A match needs an s, a candidate and a vowel, so words with fewer than three phones
            // are skipped.
            if(length<3)  return wordItem;
            // A quick text check on the serialized array, made before each phone is parsed.
            if(!phones.toString().contains("\"char\":\"s\"")) return wordItem;
            //positions of "s" phones
            ArrayList<Integer> sonrs = new ArrayList<>();
            for (int i=0;i<length;i++){
                JSONObject p = phones.getJSONObject(i);
                String c = p.getString("char");
                if("s".equals(c)){
                    sonrs.add(i);
                }
            }
            //possible sonants
            ArrayList<Integer> before2s = new ArrayList<>();
            for (Integer i:sonrs){
                // Only an s with two phones after it is considered. The candidate is at i+1 and
                // the phone after it at i+2.
                if(i+2<length){
                    JSONObject possible = phones.getJSONObject(i+1);
                    JSONObject nextnext = phones.getJSONObject(i+2);
                    String pc = possible.getString("char");
                    String ppc = nextnext.getString("char");
                    boolean isPossibleSonant = sonantList.contains(pc);
                    boolean nextIsVowel = vowelList.contains(ppc);
                    if(isPossibleSonant && nextIsVowel) {
                        before2s.add(i + 1);
                    }
                    // Also matches d followed by a separate r phone and then a vowel at i+3, so
                    // s-d-r-vowel turns the d into t. This can add i+1 twice, and the contains
                    // lookup below handles that.
                    if(pc.equals("d") && ppc.equals("r")){
                        if(i+3<length){
                            JSONObject nextnextNext = phones.getJSONObject(i+3);
                            String ppppc = nextnextNext.getString("char");
                            if(vowelList.contains(ppppc)){
                                before2s.add(i+1);
                            }
                        }
                    }
                }
            }
            boolean reivsed = false;
            // Each index in before2s holds a phone from sonantList, so every index yields exactly
            // one output phone and newPhones keeps the original length.
            JSONArray newPhones = new JSONArray();
            for(int i=0;i<length;i++){
                JSONObject phone = phones.getJSONObject(i);
                // A replaced phone becomes a new object with only char and score, so any other
                // fields of the original phone are dropped.
                if(before2s.contains(i)){
                    String c = phone.getString("char");
                    int score = phone.getInt("score");
                    if(sonantList.contains(c)) {
                        JSONObject newPhone = new JSONObject();
                        newPhone.put("char",sonantMap.get(c));
                        newPhone.put("score",score);
                        newPhones.put(newPhone);
                    }else if(c.equals("d")){
                        JSONObject newPhone = new JSONObject();
                        newPhone.put("char","t");
                        newPhone.put("score",score);
                        newPhones.put(newPhone);
                    }else{
                        continue;
                    }
                    reivsed = true;
                }else{
                    newPhones.put(phone);
                }
            }
            // phone is written back even when nothing changed. In that case the new array holds
            // the same phone objects.
            wordItem.put("phone",newPhones);
            // Stress is rebuilt only after a replacement. Each stress char is split on
            // underscores, and its part count decides how many new phones it takes, in order. For
            // example, phones s, d, aa with stress "s_d_aa" become s, t, aa and "s_t_aa".
            if(wordItem.has("stress") && reivsed ){
                JSONArray stresses = wordItem.getJSONArray("stress");
                JSONArray newStresses = new JSONArray();
                int _length = stresses.length();
                int offset = 0;
                for (int i=0;i<_length;i++){
                    JSONObject stress = stresses.getJSONObject(i);
                    String[] idx = stress.getString("char").split("_");
                    StringBuilder sb = new StringBuilder();
                    for (int j=0;j<idx.length;j++){
                        // If the stress parts add up to more phones than newPhones holds, this
                        // throws and the catch takes over.
                        sb.append(newPhones.getJSONObject(j+offset).getString("char"));
                        if(j!=idx.length-1) sb.append("_");
                    }
                    stress.put("char",sb.toString());
                    newStresses.put(stress);
                    offset+=idx.length;
                }
                wordItem.put("stress",newStresses);
            }
            return wordItem;
        }catch (JSONException j){
            j.printStackTrace();
        }
        return wordItem;
    }
    /**
     * Any JSON error returns the original string. Otherwise details is replaced with the revised
     * words, in the same order.
     */
    @Override
    public String process(String json) {
        try{
            JSONObject result = new JSONObject(json);
            if(!result.has("result")) return json;
            JSONObject judge = result.getJSONObject("result");
            if(!judge.has("details")) return json;
            JSONArray wordItems = judge.getJSONArray("details");
            int length = wordItems.length();
            JSONArray newWordItems = new JSONArray();
            for(int i=0;i<length;i++){
                JSONObject newWordItem = reviseSonantPhone(wordItems.getJSONObject(i));
                newWordItems.put(newWordItem);
            }
            // put replaces the old details array. Putting judge back into result stores the same
            // object again.
            judge.put("details",newWordItems);
            result.put("result",judge);
            return result.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return json;
    }
}
