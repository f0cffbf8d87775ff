package com.briterex.hanju.ttkvod;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.lzy.okserver.download.DownloadManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.DataNum;
import com.briterex.hanju.entity.Download;
import com.briterex.hanju.entity.HomeCate;
import com.briterex.hanju.entity.event.ChangeCachePathEventMessage;
import com.briterex.hanju.entity.event.CloudPushInitEventMessage;
import com.briterex.hanju.entity.event.LoginEventMessage;
import com.briterex.hanju.entity.push.PushMessage;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.http.ConfigManage;
import com.briterex.hanju.http.MovieManage;
import com.briterex.hanju.http.OnHttpResponseListener;
import com.briterex.hanju.http.OnVersionListener;
import com.briterex.hanju.http.UserHttpManager;
import com.briterex.hanju.services.UpdateService;
import com.briterex.hanju.sql.DBHelper;
import com.briterex.hanju.sql.model.DownLoadModel;
import com.briterex.hanju.sql.model.PushModel;
import com.briterex.hanju.tools.UpdateAppDialog;
import com.briterex.hanju.tools.UpdateAppUtil;
import com.briterex.hanju.tools.UserHelper;
import com.briterex.hanju.ttkvod.his.HanJuHistoryActivity;
import com.briterex.hanju.ttkvod.home.AdClickListener;
import com.briterex.hanju.ttkvod.home.BaseMainFragment;
import com.briterex.hanju.ttkvod.home.HanJuHomeFragment;
import com.briterex.hanju.ttkvod.home.NewFindFragment;
import com.briterex.hanju.ttkvod.home.OstMvFragment;
import com.briterex.hanju.ttkvod.home.UserFragment;
import com.briterex.hanju.ttkvod.info.ParseWebView;
import com.briterex.hanju.ttkvod.tvdlna.TvDlnaManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.SerializationUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MainActivity extends BaseActivity {

    RadioButton indexRadio,userRadio,cateRadio,findRadio;
    ArrayList<RadioButton> menuList = new ArrayList<>();
    HanJuHomeFragment homeFragment;
    OstMvFragment ostFragment;
    UserFragment userFragment;
    NewFindFragment findFragment;
    TextView userNumText,findNumText;
    ImageView imageAd;
    public static boolean isShowImageAd = true;
    public static final int HIS_REQUEST_CODE = 0x145;
    private HashMap<Integer,BaseMainFragment> mFragmentMap;
    private FragmentManager mFgManager;
    RelativeLayout mFragmentContent;
    FragmentPagerAdapter mFpAdapter;
    Timer timer;
    List<HomeCate> adLists;//广告列表
    int curAdIndex;
    boolean isDouble;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
       if(savedInstanceState!=null){
            String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);

           DBHelper dbHelper = new DBHelper(this,HanJuVodConfig.getUserId());
           SQLiteDatabase db = dbHelper.getWritableDatabase();
           boolean upgrade = db.needUpgrade(3);
           if(upgrade){
               showMsg("数据库升级中。。。");
           }
       }
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        initSMSSDK();
        initCacheConfig();
        new Handler().postDelayed(new PromptUpdateTask(),3000);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        TvDlnaManager.setBaseActivity(that);
        TvDlnaManager.getInstance().bindServices();
        TvDlnaManager.getInstance().registerReceivers();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    private void initSMSSDK(){
        SMSSDK.initSDK(this, HanJuVodConfig.getSmsAppkey(), HanJuVodConfig.getSmsAppsecret());
    }

    private void initCacheConfig(){
        if(HanJuVodConfig.isCacheVideoRemovedSD()&& TextUtils.isEmpty(RootFile.getStoragePath(true))){
            HanJuVodConfig.setCacheVideoRemovedSD(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
       onMenuClick(application.getMenuId());
       initUserNum();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(CloudPushInitEventMessage cloudPushInitEventMessage){
        if(!UserHelper.isLogin(this,false)){//未登录
           UserHelper.autoLogin();//自动登陆
        }
    }

    @Subscribe
    public void onEvent(LoginEventMessage loginEventMessage){
    }

    @Subscribe
    public void onEvent(ChangeCachePathEventMessage changeCachePathEventMessage){
        DownloadManager.getInstance().setTargetFolder(RootFile.getMusicCacheFiles().getPath());
    }

    public void addFragment(int id){
        Fragment fragment = (Fragment) mFpAdapter.instantiateItem(mFragmentContent,id);
        mFpAdapter.setPrimaryItem(mFragmentContent,0, fragment);
        mFpAdapter.finishUpdate(mFragmentContent);
    }

    protected void initialize(){
        mFgManager = getSupportFragmentManager();
        mFragmentMap = new HashMap<>();
        UserHttpManager.getInstance().updateUserDeviceId();
    }

    private void roundAd(){
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(curAdIndex>=adLists.size()){
                    curAdIndex = 0;
                }
                adHander.sendEmptyMessage(curAdIndex);
                curAdIndex++;
            }
        },0,10000);
    }

    @Override
    protected void initView() {
        ParseWebView.getInstance(that);
        try {
            imageAd = (ImageView) findViewById(R.id.imageAd);
            adLists = HanJuVodConfig.getDynamicConfig().getAd().getMovie_index_ad();
            if (adLists == null || adLists.size() == 0) {
                imageAd.setVisibility(View.GONE);
            } else {
                if (isShowImageAd) {
                    roundAd();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        indexRadio = (RadioButton) findViewById(R.id.indexRadio);
        userRadio = (RadioButton) findViewById(R.id.userRadio);
        cateRadio = (RadioButton) findViewById(R.id.cateRadio);
        findRadio = (RadioButton)findViewById(R.id.findRadio);
        userNumText = (TextView) findViewById(R.id.userNumText);
        mFragmentContent = (RelativeLayout) findViewById(R.id.content);
        findNumText = (TextView) findViewById(R.id.findNumText);
        OnTabMenuClick mOnTabMenuClick = new OnTabMenuClick();
        indexRadio.setOnClickListener(mOnTabMenuClick);
        cateRadio.setOnClickListener(mOnTabMenuClick);
        userRadio.setOnClickListener(mOnTabMenuClick);
        findRadio.setOnClickListener(mOnTabMenuClick);
        homeFragment = new HanJuHomeFragment();
        ostFragment = new OstMvFragment();
        userFragment = new UserFragment();
        findFragment = new NewFindFragment();
        menuList.add(indexRadio);
        menuList.add(cateRadio);
        menuList.add(findRadio);
        menuList.add(userRadio);
        mFragmentMap.put(indexRadio.getId(),homeFragment);
        mFragmentMap.put(cateRadio.getId(), ostFragment);
        mFragmentMap.put(findRadio.getId(),findFragment);
        mFragmentMap.put(userRadio.getId(), userFragment);
        mFpAdapter = new FragmentPagerAdapter(mFgManager) {
            @Override
            public int getCount() {
                return mFragmentMap.size();
            }
            @Override
            public Fragment getItem(int position) {

                return mFragmentMap.get(position);
            }
        };
        onMenuClick(indexRadio.getId());

        initUserNum();
        ViewGroup contentParent =  (ViewGroup)findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        if (content != null) {
                ViewCompat.setFitsSystemWindows(content, false);
        }
    }

    public void fireOstClick(){
        if(cateRadio!=null)
        cateRadio.performClick();
    }


    @Subscribe
    public void onEvent(PushMessage pushMessage){
        if(pushMessage.getType() == 5||pushMessage.getType()==6||pushMessage.getType()==1||
                pushMessage.getType()==2||pushMessage.getType()==3||pushMessage.getType()==7){
            initUserNum();
        }
    }

    public void initUserNum(){
        try {
            if (userNumText!=null){
                int num = 0;
                PushModel pushModel = new PushModel(this,HanJuVodConfig.getUserId());

                PushMessage bgMsg = pushModel.get(1);
                if(bgMsg!=null){
                    if(bgMsg.getUnreadNum()>0){
                        num += bgMsg.getUnreadNum();
                    }
                }
                PushMessage parseMsg = pushModel.get(6);
                if(parseMsg!=null){
                    if(parseMsg.getUnreadNum()>0){
                        num += parseMsg.getUnreadNum();
                    }
                }
                PushMessage serverMsg = pushModel.get(5);
                if(serverMsg!=null){
                    if(serverMsg.getUnreadNum()>0){
                        num += serverMsg.getUnreadNum();
                    }
                }
                PushMessage sysMsg = pushModel.get(3);
                if(sysMsg!=null){
                    if(sysMsg.getUnreadNum()>0){
                        num += sysMsg.getUnreadNum();
                    }
                }
                PushMessage scMsg = pushModel.get(7);
                if(scMsg!=null){
                    if(scMsg.getUnreadNum()>0){
                        num += scMsg.getUnreadNum();
                    }
                }
                if(num>0){
                    userNumText.setVisibility(View.VISIBLE);
                }else{
                    userNumText.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            if(userNumText!=null)
            userNumText.setVisibility(View.GONE);
        }
    }

    int backNum;
    @Override
    public void onBackPressed() {
        if(backNum==0) {
            backNum = 1;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    backNum = 0;
                }
            }, 3000);
        }else{
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    class OnTabMenuClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            onMenuClick(v.getId());
        }
    }

    public void onAction(View view){
        switch (view.getId()){
            case R.id.indexLayout:
                onMenuClick(R.id.indexRadio);
                break;
            case R.id.cateLayout:
                onMenuClick(R.id.cateRadio);
                break;
            case R.id.findLayout:
                onMenuClick(R.id.findRadio);
                break;
            case R.id.userlayout:
                onMenuClick(R.id.userRadio);
                break;
            default:
                onMenuClick(0);
                break;
        }
    }

    public void onMenuClick(int id){
        RadioButton currentButton = (RadioButton) findViewById(id);
        for (RadioButton btn: menuList){
            btn.setTextColor(getResources().getColor(R.color.home_tab_noselected));
            btn.setChecked(false);
        }
        currentButton.setTextColor(getResources().getColor(R.color.home_tab_selected));
        currentButton.setChecked(true);
        application.setMenuId(currentButton.getId());
        addFragment(id);
    }

    private void getMovieNumFromNet(){
        DownLoadModel model = new DownLoadModel(this);
        List<Download> dList = model.find();
        if(dList==null||dList.size()==0){
            return;
        }
        SparseIntArray midMap = new SparseIntArray();
        for (Download d:dList){
            if(midMap.get(d.getMovieId())<=0){
                if(HanJuVodConfig.getVideoCount(d.getMovieId())<=0){
                    midMap.put(d.getMovieId(),d.getMovieId());
                }
            }
        }
        if(midMap.size()==0){
            return;
        }
        int[] mids = new int[midMap.size()];
        for (int i=0;i<midMap.size();i++){
            mids[i] = midMap.valueAt(i);
        }
        MovieManage.getInstance().movieDataNum(mids, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                DataNum num = (DataNum) response;
                if(num.getS()==1){
                    List<DataNum.Num> data = num.getD().getData();
                    for (DataNum.Num nu :data){
                        HanJuVodConfig.setVideoCount(nu.getMid(),nu.getNum());
                    }
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onNetDisconnect() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==HIS_REQUEST_CODE&&resultCode==RESULT_OK){
            Intent intent = new Intent(that,HanJuHistoryActivity.class);
            startActivityForResult(intent,HIS_REQUEST_CODE);
        }
    }

    private class PromptUpdateTask implements Runnable{

        @Override
        public void run() {
            ConfigManage.getInstance().requestXyVersion(new OnVersionListener() {
                @Override
                public void onSuccess(final Map<String, Object> param) {
                    if(param!=null){
                        final String apkPath= RootFile.getRootFilePath()+"/HANJU/App/"+getResources().getString(R.string.app_name)+".apk";
                        int version =  (int) param.get("version");
                        try {
                            if(!UpdateAppUtil.isNeedUpdate(MainActivity.this, version)){
                                return;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        final int version1 = version;
                        final UpdateAppDialog.Builder builder = new UpdateAppDialog.Builder(MainActivity.this);
                        builder.setTitle("版本更新");
                        int type = (int) param.get("type");
                        String desc;
                        if(type==1){
                            desc = (String) param.get("desc");
                        }else{
                            desc = "检测到新版本，是否更新？";
                        }
                        builder.setMessage(desc);
                        builder.setGravity(Gravity.LEFT);
                        builder.setNegativeButton("稍后更新",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        builder.setPositiveButton("立即更新",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        boolean hasApkExist = UpdateAppUtil.hasApkExist(MainActivity.this,apkPath,version1);
                                        if(hasApkExist){
                                            UpdateAppUtil.installApk(MainActivity.this, new File(apkPath));
                                        }else{
                                            int type_ = (int) param.get("type");
                                            switch (type_){
                                                case 1://后台更新
                                                    if(!UpdateAppUtil.isServiceRunning(MainActivity.this,UpdateService.class.getName())){
                                                        showMsg("开始下载");
                                                        Intent intent = new Intent(MainActivity.this,UpdateService.class);
                                                        intent.putExtra("DOWNLOAD_URL", (String) param.get("surl"));
                                                        startService(intent);
                                                    }else{
                                                        showMsg("下载中...");
                                                    }
                                                    break;
                                                case 2://打开浏览器更新
                                                    Uri uri = Uri.parse((String) param.get("rurl"));
                                                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                                                    try {
                                                        startActivity(intent);
                                                    } catch (ActivityNotFoundException e) {
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                });
                        builder.create().show();
                    }
                }
            });
        }
    }

    Handler adHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final HomeCate ad = (HomeCate) SerializationUtils.clone(adLists.get(msg.what));
            if(ad.getIs_need_mac()==1){
                String mac = "&i="+ RootFile.md5(HanJuVodConfig.getMacAddr(false));
                ad.setUrl(ad.getUrl()+mac);
            }else{
                ad.setUrl(ad.getUrl());
            }
            imageAd.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(ad.getIcon(), imageAd, application.imageOption());
            imageAd.setOnClickListener(new AdClickListener(that,ad));
        }
    };

}
