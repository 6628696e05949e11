/*
 * Holds the cover editor's shared settings and state in one eagerly created instance. Text, shape
 * and custom rainbow settings are read and written through PreferencesUtil with fixed defaults.
 * Fields such as the toolbar focus, shape type and server URLs are plain in-memory values. The
 * constructor builds the font list from two built-in fonts plus the FontDownDao rows, reads the
 * channel id from manifest meta-data and registers for MobclickAgent online config, whose values
 * updateConfigValue copies into the URL fields. StaticUtils.mApplicationContext must be set before
 * the class is first used, since construction goes through it.
 */
package com.renlavex.novelcoverdesigner.engine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.renlavex.novelcoverdesigner.MainCanvasView;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.db.FontDownDao;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.model.WebImage;
import com.renlavex.novelcoverdesigner.tools.PackageUtil;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CoverDesignerManager
{

    /**
     * Created when the class loads, so the database read and listener registration in the
     * constructor happen on first use of the class, not on the first getInstance call.
     */
    private static CoverDesignerManager mInstance = new CoverDesignerManager();

    /**
     * Two built-in fonts, LOCAL_FONT_ID_SYSTEM and LOCAL_FONT_ID_SHAONV, come first, ahead of
     * database fonts. The system font is getTextFont's default, so the first entry is the default.
     */
    CoverDesignerManager()
    {
        ModelFontDB fontDB = new ModelFontDB();
        fontDB.fontSize = 0;
        fontDB.setFontId(ModelFontDB.LOCAL_FONT_ID_SYSTEM);
        fontDB.name = "\u7cfb\u7edf\u5b57\u4f53";
        fontDB.setFontType(ModelFontDB.TYPE_FONT_LOCAL);
        mFonts.add(fontDB);
        
        ModelFontDB huakangDB = new ModelFontDB();
        huakangDB.fontSize = 0;
        huakangDB.setFontId(ModelFontDB.LOCAL_FONT_ID_SHAONV);
        huakangDB.name = "\u534e\u5eb7\u5c11\u5973\u5b57\u4f53";
        huakangDB.setFontType(ModelFontDB.TYPE_FONT_LOCAL);
        mFonts.add(huakangDB);

        // Database fonts are appended after the two built-ins, so a lookup by id finds a built-in
        // first if an id ever repeats.
        mFonts.addAll(FontDownDao.getInstance().getFonts());
        
        // The listener re-runs updateConfigValue whenever fresh online parameters arrive, so the
        // URL fields can change after construction.
        MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

            @Override
            public void onDataReceived(JSONObject data)
            {
                updateConfigValue(StaticUtils.mApplicationContext);
            }

        });

        initChannelId();
    }
    
    /**
     * Reads the UMENG_CHANNEL meta-data into mChannelId. If the package lookup fails, the error is
     * printed and mChannelId keeps its initial empty value.
     */
    private void initChannelId()
    {
        ApplicationInfo appInfo;
        try
        {
            appInfo = StaticUtils.mApplicationContext.getPackageManager().getApplicationInfo(StaticUtils.mApplicationContext.getPackageName(), PackageManager.GET_META_DATA);
            mChannelId = appInfo.metaData.getString("UMENG_CHANNEL");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Starts at MainCanvasView.BUT_ID_BACKGROUND on each new instance, since it is not stored in
     * preferences.
     */
    public int mToolBarFocusID = MainCanvasView.BUT_ID_BACKGROUND;

    public int mShapeType = MainCanvasView.SHAPE_TYPE_LINE;

    /**
     * Each setter below has a matching getter on the same preference key. When nothing is stored,
     * the getters return defaults: the blue colour resource for text and shape colour, 25 for text
     * size and 11 for shape size.
     */
    public void setTextColor(int color)
    {
        PreferencesUtil.getInstance(StaticUtils.mApplicationContext).putInt(PreferencesUtil.TEXT_COLOR, color);
    }

    public int getTextColor()
    {
        return PreferencesUtil.getInstance(StaticUtils.mApplicationContext).getInt(PreferencesUtil.TEXT_COLOR, StaticUtils.mApplicationContext.getResources().getColor(R.color.blue));
    }

    public void setTextString(String str)
    {
        PreferencesUtil.getInstance(StaticUtils.mApplicationContext).putString(PreferencesUtil.TEXT_STRING, str);
    }

    public String getTextString()
    {
        return PreferencesUtil.getInstance(StaticUtils.mApplicationContext).getString(PreferencesUtil.TEXT_STRING, "");
    }

    public void setTextSize(int size)
    {
        PreferencesUtil.getInstance(StaticUtils.mApplicationContext).putInt(PreferencesUtil.TEXT_SIZE, size);
    }

    public int getTextSize()
    {
        return PreferencesUtil.getInstance(StaticUtils.mApplicationContext).getInt(PreferencesUtil.TEXT_SIZE, 25);
    }

    public void setShapeColor(int color)
    {
        PreferencesUtil.getInstance(StaticUtils.mApplicationContext).putInt(PreferencesUtil.SHAPE_COLOR, color);
    }

    public int getShapeColor()
    {
        return PreferencesUtil.getInstance(StaticUtils.mApplicationContext).getInt(PreferencesUtil.SHAPE_COLOR, StaticUtils.mApplicationContext.getResources().getColor(R.color.blue));
    }

    public void setShapeSize(int size)
    {
        PreferencesUtil.getInstance(StaticUtils.mApplicationContext).putInt(PreferencesUtil.SHAPE_SIZE, size);
    }

    public int getShapeSize()
    {
        return PreferencesUtil.getInstance(StaticUtils.mApplicationContext).getInt(PreferencesUtil.SHAPE_SIZE, 11);
    }

    public void setTextFont(int font)
    {
        PreferencesUtil.getInstance(StaticUtils.mApplicationContext).putInt(PreferencesUtil.TEXT_FONT, font);
    }

    /**
     * Defaults to the built-in system font id, which is the first entry the constructor puts in
     * mFonts.
     */
    public int getTextFont()
    {
        return PreferencesUtil.getInstance(StaticUtils.mApplicationContext).getInt(PreferencesUtil.TEXT_FONT, ModelFontDB.LOCAL_FONT_ID_SYSTEM);
    }

    public void setIsShowTextNote(boolean isShow)
    {
        PreferencesUtil.getInstance(StaticUtils.mApplicationContext).putBoolean(PreferencesUtil.WYFC_ISFIRST_START, isShow);
    }

    /**
     * Defaults to true, so the note shows until setIsShowTextNote(false) is stored.
     */
    public boolean getIsShowTextNote()
    {
        return PreferencesUtil.getInstance(StaticUtils.mApplicationContext).getBoolean(PreferencesUtil.WYFC_ISFIRST_START, true);
    }

    public void setIsShowNews(boolean isShow)
    {
        PreferencesUtil.getInstance(StaticUtils.mApplicationContext).putBoolean(PreferencesUtil.WYFC_ISSHOW_NEWS_S_FIRST_START, isShow);
    }

    public boolean getIsShowNews()
    {
        return PreferencesUtil.getInstance(StaticUtils.mApplicationContext).getBoolean(PreferencesUtil.WYFC_ISSHOW_NEWS_S_FIRST_START, true);
    }

    public void setIsShowUserPrivacyPolicy(boolean isShow)
    {
        PreferencesUtil.getInstance(StaticUtils.mApplicationContext).putBoolean("4003wyfc_isshow_showuserprivacypolicy", isShow);
    }

    /**
     * Uses a literal preference key rather than a PreferencesUtil constant, and defaults to true.
     */
    public boolean getIsShowUserPrivacyPolicy()
    {
        return PreferencesUtil.getInstance(StaticUtils.mApplicationContext).getBoolean("4003wyfc_isshow_showuserprivacypolicy", true);
    }

    public void setRainbowSelfColor1(int color)
    {
        PreferencesUtil.getInstance(StaticUtils.mApplicationContext).putInt(PreferencesUtil.WYFC_RAINBOW_SELF_COLOR1, color);
    }

    /**
     * Returns the five custom rainbow colours in order 1 to 5, defaulting to the red, yellow,
     * green, blue and purple colour resources. The context argument is not read, since each value
     * comes through the shared instance.
     */
    public int[] getSelfRainbowColors(Context context)
    {
        int[] rainbowColors = new int[5];
        rainbowColors[0] = getInstance().getRainbowSelfColor1();
        rainbowColors[1] = getInstance().getRainbowSelfColor2();
        rainbowColors[2] = getInstance().getRainbowSelfColor3();
        rainbowColors[3] = getInstance().getRainbowSelfColor4();
        rainbowColors[4] = getInstance().getRainbowSelfColor5();
        return rainbowColors;
    }

    public int getRainbowSelfColor1()
    {
        return PreferencesUtil.getInstance(StaticUtils.mApplicationContext).getInt(PreferencesUtil.WYFC_RAINBOW_SELF_COLOR1, StaticUtils.mApplicationContext.getResources().getColor(R.color.red));
    }

    public void setRainbowSelfColor2(int color)
    {
        PreferencesUtil.getInstance(StaticUtils.mApplicationContext).putInt(PreferencesUtil.WYFC_RAINBOW_SELF_COLOR2, color);
    }

    public int getRainbowSelfColor2()
    {
        return PreferencesUtil.getInstance(StaticUtils.mApplicationContext).getInt(PreferencesUtil.WYFC_RAINBOW_SELF_COLOR2, StaticUtils.mApplicationContext.getResources().getColor(R.color.yellow));
    }

    public void setRainbowSelfColor3(int color)
    {
        PreferencesUtil.getInstance(StaticUtils.mApplicationContext).putInt(PreferencesUtil.WYFC_RAINBOW_SELF_COLOR3, color);
    }

    public int getRainbowSelfColor3()
    {
        return PreferencesUtil.getInstance(StaticUtils.mApplicationContext).getInt(PreferencesUtil.WYFC_RAINBOW_SELF_COLOR3, StaticUtils.mApplicationContext.getResources().getColor(R.color.green));
    }

    public void setRainbowSelfColor4(int color)
    {
        PreferencesUtil.getInstance(StaticUtils.mApplicationContext).putInt(PreferencesUtil.WYFC_RAINBOW_SELF_COLOR4, color);
    }

    public int getRainbowSelfColor4()
    {
        return PreferencesUtil.getInstance(StaticUtils.mApplicationContext).getInt(PreferencesUtil.WYFC_RAINBOW_SELF_COLOR4, StaticUtils.mApplicationContext.getResources().getColor(R.color.blue));
    }

    public void setRainbowSelfColor5(int color)
    {
        PreferencesUtil.getInstance(StaticUtils.mApplicationContext).putInt(PreferencesUtil.WYFC_RAINBOW_SELF_COLOR5, color);
    }

    public int getRainbowSelfColor5()
    {
        return PreferencesUtil.getInstance(StaticUtils.mApplicationContext).getInt(PreferencesUtil.WYFC_RAINBOW_SELF_COLOR5, StaticUtils.mApplicationContext.getResources().getColor(R.color.purple));
    }

    public ArrayList<WebImage> mWebImageList = new ArrayList<WebImage>();

    public String mChannelId = "";

    public int mOperationID = 0;

    private List<ModelFontDB> mFonts = new ArrayList<ModelFontDB>();

    /**
     * updateConfigValue may replace this with the serverurl online parameter.
     */
    public String mImageurl = "http://360web.shoujiduoduo.com/wallpaper/wplist.php?user=000000000000000&prod=WallpaperDuoduo2.8.1.0&isrc=WallpaperDuoduo2.8.1.0_qq.apk&type=getlist&listid=%d&st=no&pg=%d&pc=20&mac=000000000000&vc=2810";

    /**
     * Starts as FINAL_APP_HOST and falls back to it whenever the host online parameter is empty.
     */
    public String mAppHost = FINAL_APP_HOST;

    public static final String FINAL_APP_HOST = "http://cover-app-host.example";

    /**
     * Set from the searchurl online parameter exactly as MobclickAgent returns it, with no
     * fallback, so it may be empty.
     */
    public String mSearchUrl = "";

    /**
     * mInstance is assigned at class load, so this normally returns that instance without building
     * a new one.
     */
    public static CoverDesignerManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new CoverDesignerManager();
        }
        return mInstance;
    }

    public Activity mMainActivity = null;

    // 是否显示正在下载字体的提示
    public boolean mIsShowDownFontToaster = false;

    public String mPackageName = PackageUtil.getPackageName(StaticUtils.mApplicationContext);

    public float mRadius = 10.0f;

    public float mDx = 3.0f;

    public float mDy = 3.0f;

    public int mColor = Color.BLACK;

    Handler mUIHandler = null;

    /**
     * Asks MobclickAgent to refresh the online parameters, then applies the values it already
     * holds at once. Newly fetched values are applied later by the listener set in the
     * constructor.
     */
    public void updateServerConfig(Context context)
    {
        MobclickAgent.updateOnlineConfig(context);
        updateConfigValue(context);
    }

    public void updateConfigValue(Context context)
    {
        String serverurl = MobclickAgent.getConfigParams(context, "serverurl");
        String useServer = MobclickAgent.getConfigParams(context, "useserverurl");
        // The server URL replaces mImageurl only when both parameters are non-empty and
        // useserverurl equals "1", ignoring case; useserverurl "0" keeps the current URL.
        if (!TextUtils.isEmpty(serverurl) && !TextUtils.isEmpty(useServer))
        {
            if (useServer.equalsIgnoreCase("1"))
            {
                getInstance().mImageurl = serverurl;
            }
        }
        String apphost = MobclickAgent.getConfigParams(context, "host");
        MobclickAgent.getConfigParams(context, "apksize");
        // An empty or null host falls back to FINAL_APP_HOST, which leaves mAppHost non-empty
        // after this method.
        getInstance().mAppHost = apphost;
        if (TextUtils.isEmpty(getInstance().mAppHost))
        {
            getInstance().mAppHost = FINAL_APP_HOST;
        }
        String url = MobclickAgent.getConfigParams(context, "searchurl");
        getInstance().mSearchUrl = url;
    }

    /**
     * Scans the list and returns the first font with the id, or null. The list covers the
     * built-ins and the database fonts loaded when the instance was built.
     */
    public ModelFontDB getFontByFontID(int fontID)
    {
        for (ModelFontDB model : mFonts)
        {
            if (model != null)
            {
                if (model.getFontId() == fontID)
                {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Changes the in-memory list only. An entry with the same font id takes the new network data
     * through copyNetWorkData and keeps its place; otherwise the font is appended at the end.
     * Nothing is written to the database.
     */
    private void addOrUpdateFont(ModelFontDB modelFontDB)
    {
        for (ModelFontDB model : mFonts)
        {
            if (model != null)
            {
                if (model.getFontId() == modelFontDB.getFontId())
                {
                    model.copyNetWorkData(modelFontDB);
                    return;
                }
            }
        }
        mFonts.add(modelFontDB);
    }
}
