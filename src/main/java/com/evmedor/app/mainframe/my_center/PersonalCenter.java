/*
 * Shows the signed-in user's personal center: it fills three text fields and a round avatar from a
 * local database query keyed by the cached user ID, opens a different screen for each tapped row,
 * and lets the user pick or shoot a new avatar photo. Views are bound only once storage permission
 * is granted, and init must run before getdata, because getdata uses the database manager and
 * views that init sets up. A single shared Intent field carries each navigation. The mFilePath
 * field links the camera launch to the result handler. Either photo route ends by passing a file
 * path to ClipPictureActivity and finishing the host activity.
 */
package com.evmedor.app.mainframe.my_center;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.bean.SearchBean;
import com.evmedor.app.dbs.DBManager;
import com.evmedor.app.mainframe.homepage.Emergency_approval.Emergency;
import com.evmedor.app.mainframe.homepage.daily.DailyList;
import com.evmedor.app.mainframe.homepage.forumpage.ForumPage;
import com.evmedor.app.mainframe.homepage.mailbox.MailBox;
import com.evmedor.app.mainframe.homepage.meeting.MeetingList;
import com.evmedor.app.mainframe.homepage.schedule.Schedule;
import com.evmedor.app.mainframe.homepage.scheduling.Scheduling;
import com.evmedor.app.mainframe.login.HomePageAnimation;
import com.evmedor.app.mainframe.my_center.my_archives.My_Archives;
import com.evmedor.app.mainframe.my_center.online_test.Online_Test;
import com.evmedor.app.mainframe.my_center.question.Questionnaire;
import com.evmedor.app.mainframe.my_center.setup.Setup;
import com.evmedor.app.utils.CircleImageView;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;
import com.evmedor.app.utils.UriToUri;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PersonalCenter extends Fragment implements View.OnClickListener {
    /**
     * Each row, and the avatar, uses this fragment as its click listener, and onClick dispatches
     * on the view ID.
     */
    private LinearLayout change_head, emergency_ly,my_forumpage, my_forumtest, my_vote,my_question, my_schedule,my_mail,my_meeting, my_archives,my_scheduling,  modifypassword_ly, setup;
    private CircleImageView head_img;
    private TextView post,department,title;
    /**
     * Shared by every navigation. Cases that call setClass keep any extras an earlier click put on
     * it, while cases that assign a new Intent start with none.
     */
    Intent intent = new Intent();
    private  DBManager mgr;
    private Bitmap bitmap = null;
    /**
     * Replaced by the result of the database query in getdata.
     */
    private ArrayList<SearchBean> searchBeans = new ArrayList<>();
    /**
     * imgstr holds the Base64 avatar text of the current row. mFilePath is built by getSDImage and
     * read back when the camera returns.
     */
    private String imgstr, Filename, mFilePath;
    private FileInputStream is = null;
    private final static String IMAGE_FILE_NAME = "image.jpg";
    private View view;
    private MyDialog progressDialog;
    private Button phone,paizhao,quxiao;
    Dialog dialog;
    /**
     * One request code serves every permission request here, both at startup and from the photo
     * dialog. The result handler therefore cannot tell which request answered and instead checks
     * whether views are already bound.
     */
    int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because init looks up views through it, and init may run later from the
        // permission callback instead of here.
        view = inflater.inflate(R.layout.personalcenter, container, false);
        // Views are bound and data loaded once storage permission is granted; if it is not yet
        // granted it is requested, and binding happens when the grant arrives.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            init();
            getdata();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] is the storage permission, because it is listed first in every request.
        // The head_img == null test means views are bound only once, so a grant triggered from the
        // photo dialog does not rebind or reload. The getActivity() check skips binding if the
        // fragment has been detached meanwhile.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && head_img == null && view != null && getActivity() != null) {
            init();
            getdata();
        }
    }

    private void init() {
        // Shows the loading dialog that getdata dismisses, so init must always be followed by
        // getdata.
        startProgressDialog();
        // Database manager used by getdata, so it must exist before getdata runs.
        mgr = new DBManager(getActivity());
        head_img = (CircleImageView) view.findViewById(R.id.head_imgid);
        change_head = (LinearLayout) view.findViewById(R.id.change_head);
        emergency_ly = (LinearLayout) view.findViewById(R.id.emergency_ly);
        my_forumpage = (LinearLayout) view.findViewById(R.id.my_forumpage);
        my_forumtest = (LinearLayout) view.findViewById(R.id.my_forumtest);
        my_vote = (LinearLayout) view.findViewById(R.id.my_vote);
        my_question = (LinearLayout) view.findViewById(R.id.my_question);
        my_schedule = (LinearLayout) view.findViewById(R.id.my_schedule);
        my_mail = (LinearLayout) view.findViewById(R.id.my_mail);
        my_meeting = (LinearLayout) view.findViewById(R.id.my_meeting);
        my_archives = (LinearLayout) view.findViewById(R.id.my_archives);
        my_scheduling = (LinearLayout) view.findViewById(R.id.my_scheduling);
        modifypassword_ly = (LinearLayout) view.findViewById(R.id.modifypassword_ly);
        setup = (LinearLayout) view.findViewById(R.id.setup);

        change_head.setOnClickListener(this);
        emergency_ly.setOnClickListener(this);
        head_img.setOnClickListener(this);
        my_forumpage.setOnClickListener(this);
        my_forumtest.setOnClickListener(this);
        my_vote.setOnClickListener(this);
        my_question.setOnClickListener(this);
        my_schedule.setOnClickListener(this);
        my_mail.setOnClickListener(this);
        my_meeting.setOnClickListener(this);
        my_archives.setOnClickListener(this);
        my_scheduling.setOnClickListener(this);
        modifypassword_ly.setOnClickListener(this);
        setup.setOnClickListener(this);
        department = (TextView) view.findViewById(R.id.department);
        post = (TextView) view.findViewById(R.id.post);
        title = (TextView) view.findViewById(R.id.title);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_head:
                // Passes whatever text getdata placed in the three fields, so the next screen
                // shows the same values.
                intent.setClass(getActivity(), PersonalData.class);
                intent.putExtra("post", post.getText().toString());
                intent.putExtra("department", department.getText().toString());
                intent.putExtra("title", title.getText().toString());
                startActivity(intent);
                break;
            case R.id.emergency_ly:
                intent.setClass(getActivity(), Emergency.class);
                startActivity(intent);
                break;
            case R.id.my_forumpage:
                intent=new Intent(getActivity(), ForumPage.class);
                startActivity(intent);
                break;
            case R.id.my_schedule:
                intent=new Intent(getActivity(), Schedule.class);
                startActivity(intent);
                break;
            case R.id.my_mail:
                intent=new Intent(getActivity(), MailBox.class);
                startActivity(intent);
                break;
            case R.id.my_meeting:
                intent=new Intent(getActivity(), MeetingList.class);
                // These extras are all set on a fresh Intent, with an empty title and "-1" for
                // both type and state.
                intent.putExtra("hytitle","");
                intent.putExtra("mytype","-1");
                intent.putExtra("hystate","-1");
                startActivity(intent);
                break;
            case R.id.my_archives:
                intent.setClass(getActivity(), My_Archives.class);
                // Empty strings for the archive filter extras; the Intent is shared, so these stay
                // on it for later setClass cases.
                intent.putExtra("tab_state", "");
                intent.putExtra("tab_applydatestart", "");
                intent.putExtra("tab_applydateend", "");
                intent.putExtra("code_name", "");
                startActivity(intent);
                break;
            case R.id.my_scheduling:
                intent.setClass(getActivity(), Scheduling.class);
                startActivity(intent);
                break;
            case R.id.my_vote:
                intent=new Intent(getActivity(),DailyList.class);
                startActivity(intent);
                break;
            case R.id.my_forumtest:
                intent=new Intent(getActivity(), Online_Test.class);
                intent.putExtra("Jumplist","0");
                startActivity(intent);
                break;
            case R.id.my_question:
                intent=new Intent(getActivity(), Questionnaire.class);
                intent.putExtra("Jumplist","0");
                startActivity(intent);
                break;
            case R.id.modifypassword_ly:
                intent.setClass(getActivity(), Change_Password.class);
                startActivity(intent);
                break;
            case R.id.setup:
                intent.setClass(getActivity(), Setup.class);
                startActivity(intent);
                // The host activity is finished right after Setup is started.
                getActivity().finish();
                break;
            case R.id.head_imgid:
                // Tapping the avatar opens the bottom photo-source dialog instead of navigating.
                upMyImg();
                break;
        }
    }
    /**
     * Builds the three-button dialog: gallery, camera, cancel. Every button dismisses the dialog.
     * When a permission is missing, the tap only requests it, and the user must tap again after
     * granting.
     */
    private void upMyImg() {
        //填充dialog布局文件
        View viewq = LayoutInflater.from(getActivity()).inflate(R.layout.add_image, null);
        phone = (Button) viewq.findViewById(R.id.phone);
        paizhao = (Button) viewq.findViewById(R.id.paizhao);
        quxiao = (Button) viewq.findViewById(R.id.quxiao);
        phone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //用户还没有授予该权限，现在去申请。
                    // 第二个参数是一个字符串数组，里面是所有需要申请的权限 可以申请多个权限
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    // Request code 0 here matches case 0 in onActivityResult, which reads the
                    // picked image's URI from the returned data.
                    intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, 0);
                }
                dialog.dismiss();
            }
        });

        paizhao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The camera route needs both camera and storage permission, so a missing one asks
                // for both at once under the shared request code.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //用户还没有授予该权限，现在去申请。
                    // 第二个参数是一个字符串数组，里面是所有需要申请的权限 可以申请多个权限
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    // getSDImage must run after this assignment, because it adds the output file
                    // extra to this same Intent. If storage is not mounted it returns early,
                    // leaving no output extra and mFilePath unchanged.
                    intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    getSDImage();
                    startActivityForResult(intent, 1);
                }
                dialog.dismiss();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialogShow(viewq);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED is handled, including custom result codes.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 0:
                    // The picked content URI is converted to an absolute file path, which is
                    // forwarded as the "path" extra.
                    String path2 = UriToUri.getImageAbsolutePath(getActivity(), data.getData());
                    intent =new Intent(getActivity(),ClipPictureActivity.class);
                    intent.putExtra("path", path2);
                    startActivity(intent);
                    // Both photo routes finish the host activity after starting the clipping
                    // screen.
                    getActivity().finish();
                    break;
                case 1:
                    intent =new Intent(getActivity(),ClipPictureActivity.class);
                    // The camera writes its photo to the file named in EXTRA_OUTPUT, so this case
                    // forwards mFilePath instead of reading the returned data.
                    intent.putExtra("path", mFilePath);
                    startActivity(intent);
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void getSDImage() {
        // Chooses a timestamp-named file under an app folder on external storage, creating the
        // folder if needed. It records the full path in mFilePath and attaches the file URI to the
        // current intent.
        String status = Environment.getExternalStorageState();
        // 判读SD Card是否可用
        if (status.equals(Environment.MEDIA_MOUNTED)) {
        } else {
            Log.i("TestFile", "SD card is not avaiable/writeable right now.");
            return;
        }
        new DateFormat();
        // 根据时间戳先定下文件名
        Filename = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                + ".jpg";

        // 目标文件所在路径
        mFilePath = Environment.getExternalStorageDirectory().getPath()
                + "/SHTJOA/myImage/";

        // 实例化一个文件夹
        File filePath = new File(Environment.getExternalStorageDirectory().getPath()
                + "/SHTJOA/myImage/");

        // 如果文件夹不存在就自动创建
        if (!filePath.exists()) {
            // mkdirs also creates any missing parent folders, here the outer SHTJOA folder.
            filePath.mkdirs();
        }
        // 给这张照片定名，指定路径
        mFilePath = mFilePath + Filename;
        Uri uri = Uri.fromFile(new File(mFilePath));
        // 指定照片的存储路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    /**
     * Shows the given layout in a full-width dialog placed at the bottom of the screen, with the
     * menu animation style.
     */
    private void dialogShow(View view) {
        // define a dialog object with default style
        dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        // set the layout of the dialog
        dialog.setContentView(view,

                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,

                        LinearLayout.LayoutParams.WRAP_CONTENT));

        // set the position of the dialog
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the window toward the bottom edge of the screen.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // Applies the changed position and size to the dialog's window before it is shown.
        dialog.onWindowAttributesChanged(wl);

        // Tapping outside the dialog dismisses it, the same as the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void getdata() {
        // Loads the user's rows by cached user ID and writes each one into the same three fields.
        // The last row therefore wins, and an empty result leaves the layout's own text.
        searchBeans = (ArrayList<SearchBean>) mgr.PerCenterQuery(Config.getCachedUserID(getActivity()));
        for(int i=0;i<searchBeans.size();i++){
            // With a non-empty title, the post field shows department and title, for example
            // "Dept" and "Chief" give "Dept(Chief)". Otherwise it shows the name.
            if(!searchBeans.get(i).getTitle().equals(""))
                post.setText(searchBeans.get(i).getDept_name()+"("+searchBeans.get(i).getTitle()+")");
            else
            post.setText(searchBeans.get(i).getName());
            department.setText(searchBeans.get(i).getName());
            title.setText(searchBeans.get(i).getStationname());
            imgstr = searchBeans.get(i).getImg();
            // The avatar is replaced only when the row has image text, so an empty string keeps
            // the current image.
            if(imgstr.length() > 0) {
                stringtoBitmap(imgstr);
            }
        }
        // Closes the loading dialog opened in init, whatever the query returned.
        stopProgressDialog();
    }

        //string转bitmap
        public void stringtoBitmap(String string){
            byte[] bitmapArray;
            try {
                // Base64 DEFAULT decoding. Malformed text throws and is caught below, leaving the
                // avatar as it was. Bytes BitmapFactory cannot decode give a null bitmap, which
                // clears the image.
                bitmapArray = Base64.decode(string, Base64.DEFAULT);
                bitmap =BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                head_img.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    /**
     * 自定义user进度条
     */
    private void startProgressDialog() {
        // Creates the dialog only when none exists. stopProgressDialog nulls it, so each start
        // after a stop builds a fresh one.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * 结束进度条
     */
    private void stopProgressDialog() {
        // Safe to call when no dialog is showing, because the null check makes a repeat call do
        // nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static type field on HomePageAnimation to 0 whenever this fragment is
        // destroyed.
        HomePageAnimation.type = 0;
    }
}
