/*
 * Keeps a seller's id, name, photo URL and contact handles for mobile phone, WhatsApp, Skype,
 * email and Viber. Every field is private and reached only through its getter and setter. These
 * store and return values as given with no checks, so null or empty handles pass through
 * unchanged.
 */
package gr.lanvivo.etourism.cybertrips.Objects;

public class Seller {
    private int id;
    private String Name;
    private String PhotoUrl;
    private String MobilePhone;
    private String WhatsApp;
    private String Skype;
    private String Email;
    private String Viber;

    /**
     * Arguments arrive in the order id, name, photo URL, mobile phone, WhatsApp, Skype, email,
     * Viber; swapping two String arguments still compiles but files a handle under the wrong
     * channel.
     */
    public Seller(int id, String name, String photoUrl, String mobilePhone, String whatsApp, String skype, String email, String viber) {
        this.id = id;
        Name = name;
        PhotoUrl = photoUrl;
        MobilePhone = mobilePhone;
        WhatsApp = whatsApp;
        Skype = skype;
        Email = email;
        Viber = viber;
    }

    public String getViber() {
        return Viber;
    }

    public void setViber(String viber) {
        Viber = viber;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public int getId() {
        return id;
    }

    public void setId(int Id) {
        this.id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    public String getWhatsApp() {
        return WhatsApp;
    }

    public void setWhatsApp(String whatsApp) {
        WhatsApp = whatsApp;
    }

    public String getSkype() {
        return Skype;
    }

    public void setSkype(String skype) {
        Skype = skype;
    }
}
