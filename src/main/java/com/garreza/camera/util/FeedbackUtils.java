/*
 * Sends feedback by email through an app the user picks. showEmailChooser builds an EmailChooser,
 * whose constructor finds the activities that handle mailto links and puts them in a bottom sheet
 * with a four-column grid. sendFeedback then decides what happens: it shows a toast with the
 * address when no app is found, sends straight through the only app when there is one, and
 * otherwise opens the sheet, where a tap sends through that app and closes the sheet. sendEmail
 * builds a subject and a body with device and build details and sends them to the chosen package.
 */
package com.garreza.camera.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garreza.camera.R;
import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackUtils {



    /**
     * 显示邮件选择器
     *
     * @param context       context
     * @param mailAddressTo to
     */
    public static void showEmailChooser(final Context context, final String mailAddressTo) {
        // Building the chooser already queries the package manager and prepares the dialog, so
        // sendFeedback can act at once.
        EmailChooser emailChooser = new EmailChooser(context);
        emailChooser.sendFeedback(mailAddressTo);
    }


    public static class EmailChooser extends LinearLayout {

        private List<ApplicationInfo> apps;
        private RecyclerView recyclerView;
        private String mailAddressTo;
        private BottomSheetDialog dialog;
        private String versionName;

        public EmailChooser(Context context) {
            this(context, null);
        }

        public EmailChooser(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public EmailChooser(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // The layout is inflated into this view itself, so the later findViewById for the
            // recycler view finds the inflated child.
            LayoutInflater.from(context).inflate(R.layout.email_chooser_layout, this);

            populateApps();
        }

        private void populateApps() {
            // The mailto SENDTO intent is used only to find the email apps. The message itself
            // goes out later as ACTION_SEND, limited to the chosen package.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            PackageManager packageManager = getContext().getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            // Entries are added once per matching activity, so an app with two matching activities
            // appears twice.
            apps = new ArrayList<>();
            for (ResolveInfo resolveInfo : list) {
                apps.add(resolveInfo.activityInfo.applicationInfo);
            }

            dialog = new BottomSheetDialog(getContext());
            // The chooser view is the sheet's content, so the grid shown in the sheet is this
            // view's recycler view.
            dialog.setContentView(this);

            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            recyclerView.setAdapter(new AppAdapter(getContext(), apps));
        }

        /**
         * A version set here is used as is. Otherwise sendEmail fills it in once from the package
         * info and keeps it for later sends.
         */
        public void setVersionName(final String versionName) {
            this.versionName = versionName;
        }

        public void sendEmail(final Context context, final String packageName, final String mailAddressTo) {
            String mailSubject = "[" + context.getResources().getString(R.string.app_name) + "]Feedback";
            if (TextUtils.isEmpty(versionName)) {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    if (!TextUtils.isEmpty(info.versionName)) {
                        versionName = info.versionName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // After the tip text, four line breaks separate the message from the device lines. The
            // version line appends the build time after a dot.
            String mailText = context.getString(R.string.tips_feedback_email) +
                    "\n\n\n\n" +
                    "Country: " + LocaleUtils.getCountry() +
                    "\nLanguage: " + LocaleUtils.getLanguage() +
                    "\nManufacturer: " + Build.MANUFACTURER +
                    "\nModel: " + Build.MODEL +
                    "\nRelease: " + Build.VERSION.RELEASE +
                    "\nCPU_ABI: " + Build.CPU_ABI +
                    "\nChannel: " + bbase.channel().getChannel() +
                    "\nVersion: " + versionName + "." + bbase.ibc().targetAppBuildTime() +
                    "\n";
            Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:" + mailAddressTo));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailAddressTo});
            intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
            intent.putExtra(Intent.EXTRA_TEXT, mailText);
            // NEW_TASK lets the send be started from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Restricting to one package means the chosen app opens directly, without a system
            // chooser.
            intent.setPackage(packageName);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void sendFeedback(final String mailAddressTo) {
            this.mailAddressTo = mailAddressTo;

            // This relies on populateApps having already filled apps and created the dialog in the
            // constructor.
            if (apps.size() == 0) {
                Toast.makeText(getContext(), getContext().getString(R.string.feedback_error) + mailAddressTo, Toast.LENGTH_LONG).show();
            } else if (apps.size() == 1) {
                sendEmail(getContext(), apps.get(0).packageName, mailAddressTo);
            } else {
                dialog.show();
            }
        }

        private class AppViewHolder extends RecyclerView.ViewHolder {
            View root;
            ImageView icon;
            TextView appName;

            AppViewHolder(View itemView) {
                super(itemView);
                root = itemView;
                icon = itemView.findViewById(R.id.icon);
                appName = itemView.findViewById(R.id.appName);
            }
        }

        /**
         * The adapter holds the same list that sendFeedback counts, so the grid shows exactly the
         * apps that were found.
         */
        private class AppAdapter extends RecyclerView.Adapter {

            private Context context;
            private List<ApplicationInfo> apps;
            private PackageManager packageManager;

            AppAdapter(final Context context, final List<ApplicationInfo> data) {
                this.context = context;
                this.apps = data;
                this.packageManager = context.getPackageManager();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_email_layout, parent, false);
                return new AppViewHolder(view);
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                AppViewHolder viewHolder = (AppViewHolder) holder;
                viewHolder.icon.setImageDrawable(apps.get(position).loadIcon(packageManager));
                viewHolder.appName.setText(apps.get(position).loadLabel(packageManager));
                viewHolder.root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's current adapter position is read at tap time rather than
                        // the position given at bind time.
                        String packageName = apps.get(holder.getAdapterPosition()).packageName;
                        sendEmail(context, packageName, mailAddressTo);

                        // The sheet closes after each send attempt, whether or not the app
                        // started.
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return apps.size();
            }
        }
    }
}
