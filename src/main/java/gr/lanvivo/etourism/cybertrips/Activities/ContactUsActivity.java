/*
 * Shows the seller's contact details from the shared booking and turns each row into an outgoing
 * action: a Skype chat, a WhatsApp conversation, a Viber call, an email to the seller or to a
 * fixed feedback address, and a phone dial. Each messaging handler targets its app's package
 * directly. When that app cannot be started, the handler opens the app's market: store page
 * instead. The phone row shows the seller's mobile number or a fixed fallback, and tapping it
 * dials whatever the row shows. All views are wired in onCreate, which also loads a profile
 * picture through Picasso.
 */
package gr.lanvivo.etourism.cybertrips.Activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import gr.lanvivo.etourism.cybertrips.R;

public class ContactUsActivity extends AppCompatActivity
{

    private TextView repNameTextView;
    /**
     * Kept as a field because the dial handler reads the number currently displayed in it.
     */
    private TextView repPhoneTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        Toolbar toolbar = findViewById(R.id.toolbarContactUs);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Contact Us");
        toolbar.setTitleTextColor(Color.WHITE);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#AEAEAE"));
        }
        TextView skypeNo= findViewById(R.id.skypeTitle);
        // The same Skype name is read again when the chat URI is built in the click handler.
        skypeNo.setText(WelcomeScreenActivity.APPLICATION_BOOKING.getSeller().getSkype());
        TextView emailTitle=findViewById(R.id.emailTitle);
        emailTitle.setText("Send Email");

        LinearLayout linearSkype=findViewById(R.id.linearSkype);
        linearSkype.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The skype: URI with the ?chat suffix opens a chat with the seller's Skype
                    // name. The component pins the intent to the Skype main activity.
                    intent.setData(Uri.parse("skype:"+WelcomeScreenActivity.APPLICATION_BOOKING.getSeller().getSkype()+"?chat"));
                    intent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skype.raider"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }
            }
        });

        LinearLayout linearWhatsApp=findViewById(R.id.linearWhatsApp);
        linearWhatsApp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                    intent.putExtra("jid", PhoneNumberUtils.stripSeparators(WelcomeScreenActivity.APPLICATION_BOOKING.getSeller().getWhatsApp())+"@s.whatsapp.net");
                    startActivity(intent);
                }
                catch(ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }
            }
        });
        LinearLayout linearViber=findViewById(R.id.linearViber);
        linearViber.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // Uri.encode escapes characters such as + in the Viber number before they go
                    // into the tel: URI. The intent is aimed at the Viber welcome activity.
                    Uri uri = Uri.parse("tel:"+ Uri.encode(WelcomeScreenActivity.APPLICATION_BOOKING.getSeller().getViber()));
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClassName("com.viber.voip", "com.viber.voip.WelcomeActivity");
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Uses the application context, which is why the flag above is set.
                    getApplicationContext().startActivity(intent);
                } catch(ActivityNotFoundException e){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.viber.voip"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }
            }
        });

        Button send = findViewById(R.id.sendFeedback);
        send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // This button always mails the fixed feedback address with subject Feedback
                    // and an empty body, whoever the seller is.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@travel-agency.example", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    // The chooser makes the user pick an email app each time rather than using a
                    // default.
                    startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                }
                catch (java.lang.NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        });
        LinearLayout linearMail=findViewById(R.id.linear_mail);
        linearMail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Mails the seller's own address, with a subject made from the booking's lead
                    // name and a fixed suffix.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", WelcomeScreenActivity.APPLICATION_BOOKING.getSeller().getEmail(), null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, WelcomeScreenActivity.APPLICATION_BOOKING.getLeadName()+" Contact information feedback ");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                }
                catch (java.lang.NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        });
        repNameTextView=findViewById(R.id.repName);
        repNameTextView.setText(WelcomeScreenActivity.APPLICATION_BOOKING.getSeller().getName());
        repPhoneTextView=findViewById(R.id.repPhone);
        // A null phone, an empty string and the literal "null" fall back to the default number.
        if(WelcomeScreenActivity.APPLICATION_BOOKING.getSeller().getMobilePhone() != null  &&
                !WelcomeScreenActivity.APPLICATION_BOOKING.getSeller().getMobilePhone().equals("") &&
                !WelcomeScreenActivity.APPLICATION_BOOKING.getSeller().getMobilePhone().isEmpty()  &&
                !WelcomeScreenActivity.APPLICATION_BOOKING.getSeller().getMobilePhone().equals("null")   )
        {
             repPhoneTextView.setText(WelcomeScreenActivity.APPLICATION_BOOKING.getSeller().getMobilePhone());
        }
        else
        {
             // Shown when the seller has no usable mobile number, so the dial handler below still
             // has a number to use.
             repPhoneTextView.setText("+30-2100-000000");
        }

        // Dials the displayed text, so the fallback number is used when the seller has none.
        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        repPhoneTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + String.valueOf(repPhoneTextView.getText())));
                    startActivity(callIntent);
                }
                catch (ActivityNotFoundException activityException)
                {
                    activityException.printStackTrace();
                }
            }
        });
        ImageView imageView=findViewById(R.id.profilePicture);
        // Loads a bundled drawable with memory and network caching turned off. The resize adds 500
        // to the view's height and width, which are read in onCreate before layout, when they are
        // normally 0. The result is then center-cropped and passed through
        // CircleTransformActivity.
        Picasso.with(getApplicationContext()).load(R.drawable.seller_stergios)
                .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                .noFade().resize(imageView.getHeight() + 500, imageView.getWidth() + 500).centerCrop()
                .transform(new CircleTransformActivity())
                .into(imageView);
    }
}
