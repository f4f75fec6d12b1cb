/*
 * Sets up process-wide state when the app starts. onCreate builds two lists parallel to a fixed
 * array of face drawables (one of tag strings, one of zero-padded names), hands the context to
 * AppConfig, configures the Universal Image Loader singleton, then fills a map from bracketed tags
 * to drawable ids. Other components reach this state through the Application instance. getFaceMap
 * returns the map built at start-up, while getFaceMap1 builds a fresh copy of the same pairs.
 * getFaceBitmap and getFaceNameBitmap decode a face by index and keep it in a shared
 * soft-reference cache, so mFaces, mFacesText and mFacesName must stay aligned by position.
 */
package com.fenlerel.sxrrt;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenlerel.sxrrt.utils.AppConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Android creates this object before any activity or service, so the lists, map and loader set up
 * in onCreate are ready once components start.
 */
public class EducationApplication extends Application {

    /**
     * Static flag that starts as true and lives as long as the process; nothing in this class
     * reads or changes it.
     */
    public static boolean isOver = true;

    /**
     * Static path holder that stays null until other code assigns it; being static, a value
     * outlives the component that set it.
     */
    public static String orgaizationCompressImagePath = null;

    /**
     * Static path holder like the one above, null until assigned elsewhere and kept for the life
     * of the process.
     */
    public static String teacherCompressImagePath = null;

    /**
     * Face drawables in display order, where index i is the same face as mFacesText.get(i) and
     * mFacesName.get(i). The array holds 111 ids, face000 to face009 then face_010 to face_110, so
     * valid indices run from 0 to 110.
     */
    public int[] mFaces = { R.drawable.face000, R.drawable.face001,
            R.drawable.face002, R.drawable.face003, R.drawable.face004,
            R.drawable.face005, R.drawable.face006, R.drawable.face007,
            R.drawable.face008, R.drawable.face009, R.drawable.face_010,
            R.drawable.face_011, R.drawable.face_012, R.drawable.face_013,
            R.drawable.face_014, R.drawable.face_015, R.drawable.face_016,
            R.drawable.face_017, R.drawable.face_018, R.drawable.face_019,
            R.drawable.face_020, R.drawable.face_021, R.drawable.face_022,
            R.drawable.face_023, R.drawable.face_024, R.drawable.face_025,
            R.drawable.face_026, R.drawable.face_027, R.drawable.face_028,
            R.drawable.face_029, R.drawable.face_030, R.drawable.face_031,
            R.drawable.face_032, R.drawable.face_033, R.drawable.face_034,
            R.drawable.face_035, R.drawable.face_036, R.drawable.face_037,
            R.drawable.face_038, R.drawable.face_039, R.drawable.face_040,
            R.drawable.face_041, R.drawable.face_042, R.drawable.face_043,
            R.drawable.face_044, R.drawable.face_045, R.drawable.face_046,
            R.drawable.face_047, R.drawable.face_048, R.drawable.face_049,
            R.drawable.face_050, R.drawable.face_051, R.drawable.face_052,
            R.drawable.face_053, R.drawable.face_054, R.drawable.face_055,
            R.drawable.face_056, R.drawable.face_057, R.drawable.face_058,
            R.drawable.face_059, R.drawable.face_060, R.drawable.face_061,
            R.drawable.face_062, R.drawable.face_063, R.drawable.face_064,
            R.drawable.face_065, R.drawable.face_066, R.drawable.face_067,
            R.drawable.face_068, R.drawable.face_069, R.drawable.face_070,
            R.drawable.face_071, R.drawable.face_072, R.drawable.face_073,
            R.drawable.face_074, R.drawable.face_075, R.drawable.face_076,
            R.drawable.face_077, R.drawable.face_078, R.drawable.face_079,
            R.drawable.face_080, R.drawable.face_081, R.drawable.face_082,
            R.drawable.face_083, R.drawable.face_084, R.drawable.face_085,
            R.drawable.face_086, R.drawable.face_087, R.drawable.face_088,
            R.drawable.face_089, R.drawable.face_090, R.drawable.face_091,
            R.drawable.face_092, R.drawable.face_093, R.drawable.face_094,
            R.drawable.face_095, R.drawable.face_096, R.drawable.face_097,
            R.drawable.face_098, R.drawable.face_099, R.drawable.face_100,
            R.drawable.face_101, R.drawable.face_102, R.drawable.face_103,
            R.drawable.face_104, R.drawable.face_105, R.drawable.face_106,
            R.drawable.face_107, R.drawable.face_108, R.drawable.face_109,
            R.drawable.face_110, };

    /**
     * Tag text per face, filled in init as "[face_" + i + "]" with no zero padding, so index 5
     * gives "[face_5]"; getFaceBitmap uses these strings as cache keys.
     */
    public List<String> mFacesText = new ArrayList<String>();
    /**
     * Zero-padded names per face, built in init to match the drawable naming; getFaceNameBitmap
     * uses these strings as cache keys.
     */
    public List<String> mFacesName = new ArrayList<String>();

    public String[] mPhotosName;

    /**
     * Soft-reference cache shared by getFaceBitmap and getFaceNameBitmap. They key it differently
     * ("[face_5]" versus "face005"), so one drawable can be decoded and held twice. The GC may
     * clear soft references under memory pressure, after which the next lookup decodes again.
     * HashMap is not synchronized, so callers on several threads need outside locking.
     */
    public HashMap<String, SoftReference<Bitmap>> mFaceCache = new HashMap<String, SoftReference<Bitmap>>();
    public HashMap<String, SoftReference<Bitmap>> mPhotoCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Maps bracketed Chinese tags to drawable ids and is filled once by initFaceMap. LinkedHashMap
     * keeps insertion order, so iteration runs from face000 to face_106, 107 entries.
     */
    private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();

    @Override
    public void onCreate() {
        super.onCreate();
        // init runs before initFaceMap; besides building the lists, it gives AppConfig the context
        // and initializes the image loader, both finished before onCreate returns.
        init();
        initFaceMap();
    }

    private void init() {
        // Both loops run mFaces.length times, so each list ends with 111 entries whose index
        // matches the drawable array.
        for (int i = 0; i < mFaces.length; i++) {
            mFacesText.add("[face_" + i + "]");
        }

        for (int i = 0; i < mFaces.length; i++) {
            // Padding choice: i below 10 gets two zeros (7 gives "face007"), i of 100 or more gets
            // none (105 gives "face_105"), and every other i, including 10, takes the else branch
            // with one zero (10 gives "face_010", 42 gives "face_042"). The i > 10 part never
            // changes the outcome, since any i >= 100 already exceeds 10.
            if (i < 10) {
                mFacesName.add("face00" + i);
            } else if (i > 10 && i >= 100) {
                mFacesName.add("face_" + i);
            } else {
                mFacesName.add("face_0" + i);
            }
        }
        // AppConfig receives the application context here, during onCreate, so it holds the
        // context before any component runs.
        AppConfig.setContext(this);
        initImageLoadCofig();
    }

    /**
     * Returns the live map built in onCreate, not a copy, so a caller that modifies it changes it
     * for every other caller. Null comes back only when the map is empty, which after onCreate can
     * happen only if someone cleared it. Otherwise each call prints the size, 107, to standard
     * output.
     */
    public Map<String, Integer> getFaceMap() {
        if (!mFaceMap.isEmpty()) {
            System.out.println("qqq-----------ww1-------------"
                    + mFaceMap.size());
            return mFaceMap;
        }
        return null;
    }

    /**
     * Builds and returns a new LinkedHashMap on every call, holding the same 107 tag-to-drawable
     * pairs as initFaceMap. Callers get an independent map they may change without touching
     * mFaceMap, but the whole table is rebuilt each time. The two tables are separate literals, so
     * an edit to one must be repeated in the other to keep the methods consistent.
     */
    public Map<String, Integer> getFaceMap1() {
        Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();
        faceMap.put("[呲牙]", R.drawable.face000);
        faceMap.put("[调皮]", R.drawable.face001);
        faceMap.put("[流汗]", R.drawable.face002);
        faceMap.put("[偷笑]", R.drawable.face003);
        faceMap.put("[再见]", R.drawable.face004);
        faceMap.put("[敲打]", R.drawable.face005);
        faceMap.put("[擦汗]", R.drawable.face006);
        faceMap.put("[猪头]", R.drawable.face007);
        faceMap.put("[玫瑰]", R.drawable.face008);
        faceMap.put("[流泪]", R.drawable.face009);
        faceMap.put("[大哭]", R.drawable.face_010);
        faceMap.put("[嘘]", R.drawable.face_011);
        faceMap.put("[酷]", R.drawable.face_012);
        faceMap.put("[抓狂]", R.drawable.face_013);
        faceMap.put("[委屈]", R.drawable.face_014);
        faceMap.put("[便便]", R.drawable.face_015);
        faceMap.put("[炸弹]", R.drawable.face_016);
        faceMap.put("[菜刀]", R.drawable.face_017);
        faceMap.put("[可爱]", R.drawable.face_018);
        faceMap.put("[色]", R.drawable.face_019);
        faceMap.put("[害羞]", R.drawable.face_020);
        faceMap.put("[得意]", R.drawable.face_021);
        faceMap.put("[吐]", R.drawable.face_022);
        faceMap.put("[微笑]", R.drawable.face_023);
        faceMap.put("[发怒]", R.drawable.face_024);
        faceMap.put("[尴尬]", R.drawable.face_025);
        faceMap.put("[惊恐]", R.drawable.face_026);
        faceMap.put("[冷汗]", R.drawable.face_027);
        faceMap.put("[爱心]", R.drawable.face_028);
        faceMap.put("[示爱]", R.drawable.face_029);
        faceMap.put("[白眼]", R.drawable.face_030);
        faceMap.put("[傲慢]", R.drawable.face_031);
        faceMap.put("[难过]", R.drawable.face_032);
        faceMap.put("[惊讶]", R.drawable.face_033);
        faceMap.put("[疑问]", R.drawable.face_034);
        faceMap.put("[睡]", R.drawable.face_035);
        faceMap.put("[亲亲]", R.drawable.face_036);
        faceMap.put("[憨笑]", R.drawable.face_037);
        faceMap.put("[爱情]", R.drawable.face_038);
        faceMap.put("[衰]", R.drawable.face_039);
        faceMap.put("[撇嘴]", R.drawable.face_040);
        faceMap.put("[阴险]", R.drawable.face_041);
        faceMap.put("[奋斗]", R.drawable.face_042);
        faceMap.put("[发呆]", R.drawable.face_043);
        faceMap.put("[右哼哼]", R.drawable.face_044);
        faceMap.put("[拥抱]", R.drawable.face_045);
        faceMap.put("[坏笑]", R.drawable.face_046);
        faceMap.put("[飞吻]", R.drawable.face_047);
        faceMap.put("[鄙视]", R.drawable.face_048);
        faceMap.put("[晕]", R.drawable.face_049);
        faceMap.put("[大兵]", R.drawable.face_050);
        faceMap.put("[可怜]", R.drawable.face_051);
        faceMap.put("[强]", R.drawable.face_052);
        faceMap.put("[弱]", R.drawable.face_053);
        faceMap.put("[握手]", R.drawable.face_054);
        faceMap.put("[胜利]", R.drawable.face_055);
        faceMap.put("[抱拳]", R.drawable.face_056);
        faceMap.put("[凋谢]", R.drawable.face_057);
        faceMap.put("[饭]", R.drawable.face_058);
        faceMap.put("[蛋糕]", R.drawable.face_059);
        faceMap.put("[西瓜]", R.drawable.face_060);
        faceMap.put("[啤酒]", R.drawable.face_061);
        faceMap.put("[飘虫]", R.drawable.face_062);
        faceMap.put("[勾引]", R.drawable.face_063);
        faceMap.put("[OK]", R.drawable.face_064);
        faceMap.put("[爱你]", R.drawable.face_065);
        faceMap.put("[咖啡]", R.drawable.face_066);
        faceMap.put("[钱]", R.drawable.face_067);
        faceMap.put("[月亮]", R.drawable.face_068);
        faceMap.put("[美女]", R.drawable.face_069);
        faceMap.put("[刀]", R.drawable.face_070);
        faceMap.put("[发抖]", R.drawable.face_071);
        faceMap.put("[差劲]", R.drawable.face_072);
        faceMap.put("[拳头]", R.drawable.face_073);
        faceMap.put("[心碎]", R.drawable.face_074);
        faceMap.put("[太阳]", R.drawable.face_075);
        faceMap.put("[礼物]", R.drawable.face_076);
        faceMap.put("[足球]", R.drawable.face_077);
        faceMap.put("[骷髅]", R.drawable.face_078);
        faceMap.put("[挥手]", R.drawable.face_079);
        faceMap.put("[闪电]", R.drawable.face_080);
        faceMap.put("[饥饿]", R.drawable.face_081);
        faceMap.put("[困]", R.drawable.face_082);
        faceMap.put("[咒骂]", R.drawable.face_083);
        faceMap.put("[折磨]", R.drawable.face_084);
        faceMap.put("[抠鼻]", R.drawable.face_085);
        faceMap.put("[鼓掌]", R.drawable.face_086);
        faceMap.put("[糗大了]", R.drawable.face_087);
        faceMap.put("[左哼哼]", R.drawable.face_088);
        faceMap.put("[哈欠]", R.drawable.face_089);
        faceMap.put("[快哭了]", R.drawable.face_090);
        faceMap.put("[吓]", R.drawable.face_091);
        faceMap.put("[篮球]", R.drawable.face_092);
        faceMap.put("[乒乓球]", R.drawable.face_093);
        faceMap.put("[NO]", R.drawable.face_094);
        faceMap.put("[跳跳]", R.drawable.face_095);
        faceMap.put("[怄火]", R.drawable.face_096);
        faceMap.put("[转圈]", R.drawable.face_097);
        faceMap.put("[磕头]", R.drawable.face_098);
        faceMap.put("[回头]", R.drawable.face_099);
        faceMap.put("[跳绳]", R.drawable.face_100);
        faceMap.put("[激动]", R.drawable.face_101);
        faceMap.put("[街舞]", R.drawable.face_102);
        faceMap.put("[献吻]", R.drawable.face_103);
        faceMap.put("[左太极]", R.drawable.face_104);
        faceMap.put("[右太极]", R.drawable.face_105);
        faceMap.put("[闭嘴]", R.drawable.face_106);
        if (!faceMap.isEmpty()) {
            System.out.println("qqq-----------ww1-------------"
                    + faceMap.size());
            return faceMap;
        }
        return null;
    }

    /**
     * Fills the shared mFaceMap and is called once from onCreate. Its bracketed Chinese tags are a
     * different key scheme from the "[face_N]" strings in mFacesText, so a tag from one cannot be
     * looked up in the other. A repeated call would only overwrite the same keys, leaving 107
     * entries.
     */
    private void initFaceMap() {
        mFaceMap.put("[呲牙]", R.drawable.face000);
        mFaceMap.put("[调皮]", R.drawable.face001);
        mFaceMap.put("[流汗]", R.drawable.face002);
        mFaceMap.put("[偷笑]", R.drawable.face003);
        mFaceMap.put("[再见]", R.drawable.face004);
        mFaceMap.put("[敲打]", R.drawable.face005);
        mFaceMap.put("[擦汗]", R.drawable.face006);
        mFaceMap.put("[猪头]", R.drawable.face007);
        mFaceMap.put("[玫瑰]", R.drawable.face008);
        mFaceMap.put("[流泪]", R.drawable.face009);
        mFaceMap.put("[大哭]", R.drawable.face_010);
        mFaceMap.put("[嘘]", R.drawable.face_011);
        mFaceMap.put("[酷]", R.drawable.face_012);
        mFaceMap.put("[抓狂]", R.drawable.face_013);
        mFaceMap.put("[委屈]", R.drawable.face_014);
        mFaceMap.put("[便便]", R.drawable.face_015);
        mFaceMap.put("[炸弹]", R.drawable.face_016);
        mFaceMap.put("[菜刀]", R.drawable.face_017);
        mFaceMap.put("[可爱]", R.drawable.face_018);
        mFaceMap.put("[色]", R.drawable.face_019);
        mFaceMap.put("[害羞]", R.drawable.face_020);
        mFaceMap.put("[得意]", R.drawable.face_021);
        mFaceMap.put("[吐]", R.drawable.face_022);
        mFaceMap.put("[微笑]", R.drawable.face_023);
        mFaceMap.put("[发怒]", R.drawable.face_024);
        mFaceMap.put("[尴尬]", R.drawable.face_025);
        mFaceMap.put("[惊恐]", R.drawable.face_026);
        mFaceMap.put("[冷汗]", R.drawable.face_027);
        mFaceMap.put("[爱心]", R.drawable.face_028);
        mFaceMap.put("[示爱]", R.drawable.face_029);
        mFaceMap.put("[白眼]", R.drawable.face_030);
        mFaceMap.put("[傲慢]", R.drawable.face_031);
        mFaceMap.put("[难过]", R.drawable.face_032);
        mFaceMap.put("[惊讶]", R.drawable.face_033);
        mFaceMap.put("[疑问]", R.drawable.face_034);
        mFaceMap.put("[睡]", R.drawable.face_035);
        mFaceMap.put("[亲亲]", R.drawable.face_036);
        mFaceMap.put("[憨笑]", R.drawable.face_037);
        mFaceMap.put("[爱情]", R.drawable.face_038);
        mFaceMap.put("[衰]", R.drawable.face_039);
        mFaceMap.put("[撇嘴]", R.drawable.face_040);
        mFaceMap.put("[阴险]", R.drawable.face_041);
        mFaceMap.put("[奋斗]", R.drawable.face_042);
        mFaceMap.put("[发呆]", R.drawable.face_043);
        mFaceMap.put("[右哼哼]", R.drawable.face_044);
        mFaceMap.put("[拥抱]", R.drawable.face_045);
        mFaceMap.put("[坏笑]", R.drawable.face_046);
        mFaceMap.put("[飞吻]", R.drawable.face_047);
        mFaceMap.put("[鄙视]", R.drawable.face_048);
        mFaceMap.put("[晕]", R.drawable.face_049);
        mFaceMap.put("[大兵]", R.drawable.face_050);
        mFaceMap.put("[可怜]", R.drawable.face_051);
        mFaceMap.put("[强]", R.drawable.face_052);
        mFaceMap.put("[弱]", R.drawable.face_053);
        mFaceMap.put("[握手]", R.drawable.face_054);
        mFaceMap.put("[胜利]", R.drawable.face_055);
        mFaceMap.put("[抱拳]", R.drawable.face_056);
        mFaceMap.put("[凋谢]", R.drawable.face_057);
        mFaceMap.put("[饭]", R.drawable.face_058);
        mFaceMap.put("[蛋糕]", R.drawable.face_059);
        mFaceMap.put("[西瓜]", R.drawable.face_060);
        mFaceMap.put("[啤酒]", R.drawable.face_061);
        mFaceMap.put("[飘虫]", R.drawable.face_062);
        mFaceMap.put("[勾引]", R.drawable.face_063);
        mFaceMap.put("[OK]", R.drawable.face_064);
        mFaceMap.put("[爱你]", R.drawable.face_065);
        mFaceMap.put("[咖啡]", R.drawable.face_066);
        mFaceMap.put("[钱]", R.drawable.face_067);
        mFaceMap.put("[月亮]", R.drawable.face_068);
        mFaceMap.put("[美女]", R.drawable.face_069);
        mFaceMap.put("[刀]", R.drawable.face_070);
        mFaceMap.put("[发抖]", R.drawable.face_071);
        mFaceMap.put("[差劲]", R.drawable.face_072);
        mFaceMap.put("[拳头]", R.drawable.face_073);
        mFaceMap.put("[心碎]", R.drawable.face_074);
        mFaceMap.put("[太阳]", R.drawable.face_075);
        mFaceMap.put("[礼物]", R.drawable.face_076);
        mFaceMap.put("[足球]", R.drawable.face_077);
        mFaceMap.put("[骷髅]", R.drawable.face_078);
        mFaceMap.put("[挥手]", R.drawable.face_079);
        mFaceMap.put("[闪电]", R.drawable.face_080);
        mFaceMap.put("[饥饿]", R.drawable.face_081);
        mFaceMap.put("[困]", R.drawable.face_082);
        mFaceMap.put("[咒骂]", R.drawable.face_083);
        mFaceMap.put("[折磨]", R.drawable.face_084);
        mFaceMap.put("[抠鼻]", R.drawable.face_085);
        mFaceMap.put("[鼓掌]", R.drawable.face_086);
        mFaceMap.put("[糗大了]", R.drawable.face_087);
        mFaceMap.put("[左哼哼]", R.drawable.face_088);
        mFaceMap.put("[哈欠]", R.drawable.face_089);
        mFaceMap.put("[快哭了]", R.drawable.face_090);
        mFaceMap.put("[吓]", R.drawable.face_091);
        mFaceMap.put("[篮球]", R.drawable.face_092);
        mFaceMap.put("[乒乓球]", R.drawable.face_093);
        mFaceMap.put("[NO]", R.drawable.face_094);
        mFaceMap.put("[跳跳]", R.drawable.face_095);
        mFaceMap.put("[怄火]", R.drawable.face_096);
        mFaceMap.put("[转圈]", R.drawable.face_097);
        mFaceMap.put("[磕头]", R.drawable.face_098);
        mFaceMap.put("[回头]", R.drawable.face_099);
        mFaceMap.put("[跳绳]", R.drawable.face_100);
        mFaceMap.put("[激动]", R.drawable.face_101);
        mFaceMap.put("[街舞]", R.drawable.face_102);
        mFaceMap.put("[献吻]", R.drawable.face_103);
        mFaceMap.put("[左太极]", R.drawable.face_104);
        mFaceMap.put("[右太极]", R.drawable.face_105);
        mFaceMap.put("[闭嘴]", R.drawable.face_106);
    }

    /**
     * Configures the Universal Image Loader singleton, whose init must run before any display or
     * load call; that is why it happens during onCreate. The settings give 5 worker threads at
     * priority 3 and a 1,500,000-byte memory cache. Only one decoded size per image is held in
     * memory, disc cache file names are MD5 hashes, and library logging is on.
     */
    private void initImageLoadCofig() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).threadPoolSize(5).threadPriority(3)
                .memoryCacheSize(1500000).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .enableLogging().build();
        // getInstance returns the process-wide loader, so this configuration applies to every
        // later ImageLoader caller in the app.
        ImageLoader.getInstance().init(config);
    }

    /** 根据表情的下标得到相应的表情的Bitmap */
    public Bitmap getFaceBitmap(int i) {
        // Looks up the face at index i by its tag text. A live soft-referenced bitmap is returned
        // at once, while a missing key or a cleared reference falls through to decoding mFaces[i]
        // and caching a fresh reference. For example, i = 3 uses key "[face_3]" and decodes
        // face003 on the first call.
        Bitmap bitmap = null;
        try {
            // An index outside 0 to 110 makes List.get throw IndexOutOfBoundsException, which the
            // catch turns into a null result. Only Exception is caught, so an OutOfMemoryError
            // raised while decoding still propagates to the caller.
            String faceText = mFacesText.get(i);
            if (mFaceCache.containsKey(faceText)) {
                SoftReference<Bitmap> softReference = mFaceCache.get(faceText);
                bitmap = softReference.get();
                if (bitmap != null)
                    return bitmap;
            }
            // If decodeResource returns null, a reference to null is cached; the next call then
            // finds it empty and tries to decode again.
            bitmap = BitmapFactory.decodeResource(getResources(),
                    mFaces[i]);

            mFaceCache.put(mFacesText.get(i), new SoftReference<Bitmap>(bitmap));
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Same lookup as getFaceBitmap, but keyed by mFacesName, so i = 3 uses "face003". It decodes
     * the same drawable into the same cache map under a different key, so the two methods never
     * share a cached bitmap.
     */
    public Bitmap getFaceNameBitmap(int i) {
        Bitmap bitmap = null;
        try {
            // As in getFaceBitmap, an out-of-range i throws inside get and the catch returns null.
            String faceName = mFacesName.get(i);
            if (mFaceCache.containsKey(faceName)) {
                SoftReference<Bitmap> softReference = mFaceCache.get(faceName);
                bitmap = softReference.get();
                if (bitmap != null)
                    return bitmap;
            }
            bitmap = BitmapFactory.decodeResource(getResources(),
                    mFaces[i]);

            mFaceCache.put(mFacesName.get(i), new SoftReference<Bitmap>(bitmap));
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }
}
