/*
 * Shows the attachments of one workflow item and lets the user open them. onCreateView starts a
 * loading dialog, wires the list and calls getData. getData posts the workid and fknode extras of
 * the host activity's intent and fills gridlist from the reply's datalist. Tapping a row calls
 * ReadDownload, which shows a bottom dialog whose button opens the file in WebPage. downLoadFile
 * saves an attachment to external storage on a worker thread, then hands it to a viewer through
 * getPdfFileIntent. gridlist is the shared source for the adapter, the dialog and the download,
 * and is indexed by list position.
 */
package com.evmedor.app.mainframe.homepage.Process.prcess_detail;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evmedor.app.R;
import com.evmedor.app.bean.DownLoadBean;
import com.evmedor.app.bean.ProStepBean;
import com.evmedor.app.mainframe.homepage.WebPage;
import com.evmedor.app.model.DownLoadListView;
import com.evmedor.app.utils.Config;
import com.evmedor.app.utils.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Process_Attachment extends Fragment {
    private DownLoadListView adapter;
    private View view;
    private MyDialog progressDialog;
    private ArrayList<ProStepBean> proStepBeen = new ArrayList<ProStepBean>();
    private ListView pro_steplist;
    private Dialog dialog;
    /**
     * Attachment rows in list order; row positions from the ListView index into it directly.
     */
    private ArrayList<DownLoadBean> gridlist;
    private String filename = "";
    private String filePath;

    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    private String serverUrl;
    private String name = "";
    /**
     * Extensions checked in ReadDownload; the check is a substring search over Arrays.toString of
     * this array, not an exact element match.
     */
    private String[] value = {"text", "jpg", "jpeg", "bmp", "png", "tif", "gif", "doc", "docx", "xls",
            "xlsx", "ppt", "pptx", "pdf", "txt", "PDF"};

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Shown before inflating so it covers the whole request; stopProgressDialog closes it in
        // either callback.
        startProgressDialog();
        view = inflater.inflate(R.layout.process_attachment, container, false);
        init();
        getData();
        return view;
    }

    private void init() {
        gridlist = new ArrayList<DownLoadBean>();
        pro_steplist = (ListView) view.findViewById(R.id.process_steplist_att);
        pro_steplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ReadDownload(i);
            }
        });
    }

    private void getData() {
        // 10000 is the xUtils connection timeout in milliseconds.
        HttpUtils http = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        // Both query values come from the host activity's intent, so the fragment needs an
        // activity started with workid and fknode extras.
        params.addQueryStringParameter("workid", getActivity().getIntent().getStringExtra("workid"));
        params.addQueryStringParameter("fk_node", getActivity().getIntent().getStringExtra("fknode"));
        http.send(HttpRequest.HttpMethod.POST, Config.getHttp(getActivity().getApplicationContext()) + "://" + Config.getCachedIP_Adress(getActivity().getApplicationContext())+  "/p/contacts/service/OAMobileService/getFlowFile",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            Log.i("tag", "流程附件数据" + jsonObject);
                            JSONArray array = jsonObject.getJSONArray("datalist");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // The server's filename value fills five of the constructor's
                                // seven arguments.
                                gridlist.add(new DownLoadBean(object.getString("filefullname"), object.getString("filename"), object.getString("filesize"), object.getString("filename"), object.getString("filename"), object.getString("filename"), object.getString("filename")));
                            }
                        } catch (JSONException e) {
                            // A parse error keeps the rows already added, and the adapter below is
                            // still set and the loading dialog still closed. A missing datalist
                            // gives an empty list.
                            e.printStackTrace();
                        }

                        // A new adapter is built on each reply, over the same gridlist.
                        adapter = new DownLoadListView(getActivity(), gridlist);
                        pro_steplist.setAdapter(adapter);
                        stopProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // getActivity() is null if the fragment was detached before the reply
                        // arrives, which would throw in onSuccess; here the toast is then skipped.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.connect_failed, Toast.LENGTH_SHORT).show();
                        }
                        stopProgressDialog();
                    }
                });
    }

    /**
     * Builds the dialog for one row. The click handler reads gridlist at click time, so the row
     * must still exist then.
     */
    private void ReadDownload(final int position) {
        View viewq = LayoutInflater.from(getActivity()).inflate(R.layout.downloadmail, null);
        TextView tmafname_title = (TextView) viewq.findViewById(R.id.tmafname_title);
        Button Online_reading_x = (Button) viewq.findViewById(R.id.Online_reading_x);

        tmafname_title.setText(gridlist.get(position).getTfp_name());
        Online_reading_x.setText(getString(R.string.Online_reading_t));

        name = gridlist.get(position).getTfp_name();
        String tam_file_ = gridlist.get(position).getFileviewurl();
        String tam_name_ = gridlist.get(position).getTfp_name();
        // A name without a dot gives lastIndexOf -1, so tam_file_type and type_name are then the
        // whole name.
        String tam_file_type = tam_name_.substring(0, tam_name_.lastIndexOf(".") < 0 ? tam_name_.length() : tam_name_.lastIndexOf("."));
        String type_name = tam_name_.substring(tam_name_.lastIndexOf(".") + 1, tam_name_.length());
        // Pattern.quote makes symbols in the extension literal. Example: for report.doc, type_name
        // is doc and is found inside the text [text, jpg, jpeg, ..., PDF]. For a name ending in a
        // dot, type_name is empty, and the empty pattern matches at index 0.
        String s = Arrays.toString(value);
        Pattern p = Pattern.compile(Pattern.quote(type_name));
        final Matcher m = p.matcher(s);
        // find is only logged when the button is pressed; it does not control the WebPage launch.
        final Boolean find = m.find();


        Online_reading_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("tag", "附件是否可以在线阅读：" + String.valueOf(find));
                // An empty file url shows a toast instead of launching, and the dialog stays open.
                if ("".equals(gridlist.get(position).getFileurl())) {
                    Toast.makeText(getActivity(), "文件已丢失", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(),
                            WebPage.class);
                    intent.putExtra("m_state", "Online_reading_x");
                    intent.putExtra("mail", "document");
                    // WebPage gets the file url plus the same workid and fknode that the list was
                    // loaded with.
                    intent.putExtra("filefullname", gridlist.get(position).getFileurl());
                    intent.putExtra("workid", getActivity().getIntent().getStringExtra("workid"));
                    intent.putExtra("fknode", getActivity().getIntent().getStringExtra("fknode"));
                    startActivity(intent);
                    // dialog is set by downdialogShow, which runs right after this listener is
                    // attached and so before any click.
                    dialog.dismiss();
                }
            }
        });
        downdialogShow(viewq);
    }

    /**
     * Shows view in a full-width, wrap-height dialog with the transparent frame style. x is set to
     * the display width and y to 0, and a touch outside cancels it. The dialog field is replaced
     * on each call.
     */
    private void downdialogShow(View view) {
        dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Saves to SHTJOA/ on external storage under the attachment's name.
     */
    public void downLoadFile(final int position) {
        // The path depends only on the attachment name, so attachments with the same name share
        // one file path.
        filePath = Environment.getExternalStorageDirectory().getPath()
                + "/SHTJOA/" + gridlist.get(position).getTfp_name();

        serverUrl = Config.getHttp(getActivity()) + "://" + Config.getCachedIP_Adress(getActivity()) + "/p/contacts/service/OAMobileService/flowFileDownload";

        // 判断SD卡是否已挂载
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Reached only when external storage is mounted; otherwise the method does nothing.
            // mkdirs also creates any missing parent directories.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/SHTJOA/");
            if (!file.exists()) {
                file.mkdirs();
            }

            // Horizontal style so that setMax and setProgress from the worker thread show byte
            // counts.
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage("正在加载...");
            pd.show();

            // 启动线程下载文件
            new Thread() {
                // Network and file I/O run off the main thread. Any exception is printed and ends
                // the download with no message to the user.
                public void run() {
                    // 创建HttpClient对象
                    HttpClient client = new DefaultHttpClient();

                    // 创建POST对象
                    HttpPost httppost = new HttpPost(serverUrl);
                    //带的接口参数
                    BasicNameValuePair ea_filename = new BasicNameValuePair("workid", getActivity().getIntent().getStringExtra("workid"));
                    BasicNameValuePair at_path = new BasicNameValuePair("fk_node", getActivity().getIntent().getStringExtra("fknode"));
                    BasicNameValuePair downLoadUrl = new BasicNameValuePair("filefullname", gridlist.get(position).getFileurl());

                    // The form body carries filefullname, workid and fk_node, URL-encoded as
                    // UTF-8.
                    ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(downLoadUrl);
                    nvps.add(ea_filename);
                    nvps.add(at_path);


                    try {
                        httppost.setEntity(new UrlEncodedFormEntity(nvps,
                                "UTF-8"));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                        // Returns before sending if the UTF-8 encoding is unavailable.
                        return;
                    }

                    try {
                        HttpResponse response = client.execute(httppost);

                        // 下载数据的大小
                        HttpEntity entity = response.getEntity();
                        // getContentLength is negative when the server sends no length.
                        long max = entity.getContentLength();
                        pd.setMax((int) max);

                        // 取到文件数据
                        InputStream is = entity.getContent();
                        FileOutputStream os = null;
                        if (is != null) {
                            File file = new File(filePath);
                            os = new FileOutputStream(file);
                            // Copies in 1024-byte chunks, and process is the running byte total.
                            // Example: reads of 1024, 1024 and 952 bytes move the bar to 1024,
                            // 2048 and 3000.
                            byte[] buf = new byte[1024];
                            int ch = -1;
                            int process = 0;

                            // 动态读取数据并更新进度条
                            while ((ch = is.read(buf)) != -1) {
                                os.write(buf, 0, ch);
                                process += ch;
                                pd.setProgress(process);
                            }
                        }

                        os.flush();

                        // 关闭流和释放进度条
                        if (os != null) {
                            os.close();
                            is.close();
                            pd.dismiss();
                        }
                        // Opens the saved file as the type its extension gives; called from the
                        // worker thread.
                        getPdfFileIntent(filePath);
                        dialog.dismiss();
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    public void getPdfFileIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = Uri.fromFile(new File(param));
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(param.substring(param.lastIndexOf(".") + 1).toLowerCase());
        intent.setDataAndType(uri, mime != null ? mime : "*/*");
        startActivity(intent);
    }

    /**
     * 启动loading圈
     */
    private void startProgressDialog() {
        // Created once and reused until stopProgressDialog clears it; the message is set only when
        // the dialog is created.
        if (progressDialog == null) {
            progressDialog = MyDialog.passDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * 结束loading圈
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Setting the field to null lets the next startProgressDialog build a fresh dialog for
            // the current activity.
            progressDialog = null;
        }
    }
}
