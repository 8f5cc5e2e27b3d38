/*
 * Creates Typefaces from font-family resource entries, font-provider results, raw resources or
 * streams, and remembers which family each resource-created Typeface came from. Stream and
 * resource sources go through a FontFileUtils temp file, which Typeface.createFromFile loads and
 * which is deleted afterwards. When a family or provider offers several fonts, selectBest picks
 * the one closest to the requested style bits. The reverse lookup in findEntry uses a concurrent
 * map keyed by the Typeface's private native_instance field, read through reflection; when that
 * field cannot be read, nothing is cached or found.
 */
package font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 字体缓存。
 * 说明：
 * 1. 根据 Typeface 的 native_instance 反查其对应的 FontFamily。
 * 2. 提供基于 Resources / Provider / Stream 的 Typeface 创建（经临时文件）。
 * 3. 按字重与斜体打分，从多个字体中选出最匹配的一个。
 */
class TypefaceCache {
    // 反射获取的 native_instance -> FontFamily 映射
    private ConcurrentHashMap<Long, androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry> entries = new ConcurrentHashMap<>();

    /** 将 Typeface 与 family 建立映射（若 native_instance 可见）。 */
    private void cacheEntry(Typeface typeface, androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry family) {
        // A null Typeface or an unreadable field gives no key, so nothing is cached for it.
        long nativeInstance = readNativeInstance(typeface);
        if (nativeInstance != 0) {
            entries.put(nativeInstance, family);
        }
    }

    /**
     * 选择最匹配的 Font（通用打分逻辑）。
     * 仅比较 weight + italic。
     */
    private androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry findBestEntry(androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry family, int style) {
        return selectBest(family.getEntries(), style, new FontScorer<androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry>() {
            @Override
            public int weight(androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry font) {
                return font.getWeight();
            }

            @Override
            public boolean isItalic(androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry font) {
                return font.isItalic();
            }
        });
    }

    /**
     * 通用字体打分选择器。
     * 分数越小越匹配。
     */
    private static <T> T selectBest(T[] fonts, int style, FontScorer<T> scorer) {
        // style 第 1 位表示粗体，第 2 位表示斜体
        final int targetWeight = (style & 1) == 0 ? 400 : 700;
        // Style 0 maps to weight 400 upright, 1 to 700 upright, 2 to 400 italic and 3 to 700
        // italic.
        final boolean targetItalic = (style & 2) != 0;
        int bestScore = Integer.MAX_VALUE;
        T bestFont = null;
        // Weight distance dominates, because each unit of weight difference costs 2, which is more
        // than the 1-point italic penalty. For style 3 (target 700, italic), a 700 upright font
        // scores 0*2+1 = 1 and a 600 italic font scores 100*2+0 = 200, so the upright 700 wins.
        for (T font : fonts) {
            // 分数 = 权重差*2 + (italic匹配?0:1)
            int score = Math.abs(scorer.weight(font) - targetWeight) * 2 +
                    (scorer.isItalic(font) == targetItalic ? 0 : 1);
            // The null check takes the first font unconditionally, and the strict comparison keeps
            // the earliest font on ties. An empty array yields null.
            if (bestFont == null || bestScore > score) {
                bestFont = font;
                bestScore = score;
            }
        }
        return bestFont;
    }

    // 反射读取 native_instance
    private static long readNativeInstance(Typeface typeface) {
        if (typeface == null) {
            return 0;
        }
        try {
            // If the field does not exist or access is refused, the catch below returns the value
            // callers treat as unavailable.
            Field f = Typeface.class.getDeclaredField("native_instance");
            f.setAccessible(true);
            return ((Number) f.get(typeface)).longValue();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }

    /** 从 family 中选出最匹配的字体并创建 Typeface。 */
    public Typeface createTypeface(Context context, androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry family, Resources resources,
                                   int style) {
        // Null when the family has no entries.
        androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry bestFont = findBestEntry(family, style);
        if (bestFont == null) {
            return null;
        }
        Typeface typeface = androidx.core.graphics.TypefaceCompat.createFromResourcesFontFile(context, resources, bestFont.getResourceId(),
                bestFont.getFileName(), style);
        cacheEntry(typeface, family);
        return typeface;
    }

    /** 根据 Provider 返回的字体信息构建 Typeface（经临时文件）。 */
    public Typeface createFromProvider(Context context, CancellationSignal cancellationSignal, androidx.core.provider.FontsContractCompat.FontInfo[] fontInfos,
                                       int style) {
        // An empty array yields null. Otherwise the best-scoring font's Uri is opened, and the
        // stream is closed in the finally block whatever createFromStream does.
        if (fontInfos.length < 1) {
            return null;
        }
        androidx.core.provider.FontsContractCompat.FontInfo bestFontInfo = selectBestProviderFont(fontInfos, style);
        InputStream stream = null;
        try {
            stream = context.getContentResolver().openInputStream(bestFontInfo.getUri());
            return createFromStream(context, stream);
        } catch (IOException e) {
            // Opening failures, including a missing file, become null.
            return null;
        } finally {
            FontFileUtils.closeQuietly(stream);
        }
    }

    /** 使用输入流创建 Typeface，内部经过临时文件路径加载。 */
    protected Typeface createFromStream(Context context, InputStream is) {
        // A failed temp-file creation, a failed copy or a RuntimeException from createFromFile all
        // yield null, and the temp file is deleted on every path.
        File file = FontFileUtils.createTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!FontFileUtils.copyStreamToFile(file, is)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    /** 从 Resources 资源ID 加载字体，再创建 Typeface。 */
    public Typeface createFromResource(Context context, Resources resources, int id, String path, int style) {
        // Follows the same temp-file route as createFromStream. Resources.NotFoundException for an
        // unknown id is a RuntimeException, so it is caught below and becomes null.
        File file = FontFileUtils.createTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!FontFileUtils.copyResourceToFile(file, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    /** Provider 字体选择：按字重与斜体打分。 */
    protected androidx.core.provider.FontsContractCompat.FontInfo selectBestProviderFont(androidx.core.provider.FontsContractCompat.FontInfo[] fontInfos, int style) {
        return selectBest(fontInfos, style, new FontScorer<androidx.core.provider.FontsContractCompat.FontInfo>() {
            @Override
            public int weight(androidx.core.provider.FontsContractCompat.FontInfo font) {
                return font.getWeight();
            }

            @Override
            public boolean isItalic(androidx.core.provider.FontsContractCompat.FontInfo font) {
                return font.isItalic();
            }
        });
    }

    /** 根据 native_instance 反查 family。 */
    androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry findEntry(final Typeface typeface) {
        // Null when the handle cannot be read or when no Typeface with this handle was created
        // through createTypeface.
        final long nativeInstance = readNativeInstance(typeface);
        if (nativeInstance == 0) {
            return null;
        }
        return entries.get(nativeInstance);
    }

    // ================= 内部接口定义 =================
    /** 字体打分抽象：提供字重与斜体信息。 */
    private interface FontScorer<T> {
        /**
         * Together with isItalic, this is the only data selectBest reads, which lets it score
         * resource entries and provider results alike.
         */
        int weight(T t);

        boolean isItalic(T t);
    }
}
