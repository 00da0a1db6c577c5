/*
 * Plain holder for an app download's name, URLs, id and size, which round-trips through one
 * comma-separated string for storage in the download table.
 */
package dalmeno.download.newdownload;

public class TKAppInfo  implements TKSerializableObject{
    public String Name;
    public String ApkUrl;
    public String IconPath;
    public String Id;
    public String ApkName;
    public long TotalLength;


    public TKAppInfo(){

    }

    /**
     * Id takes the package-name argument and ApkName the APK name.
     */
    public static TKAppInfo createTestApp(String gameName,String iconPath,String apkUrl ,String apkName,String pkgName, long totallength){
        TKAppInfo app = new TKAppInfo();
        app.Name = gameName;
        app.IconPath = iconPath;
        app.ApkUrl = apkUrl;
        app.Id = pkgName;
        app.ApkName = apkName;
        app.TotalLength = totallength;
        return app;
    }

    @Override
    public String TKSerializeToString() {
        return Name + "," + ApkUrl + "," + IconPath + "," + ApkName + "," + Id + "," + TotalLength;
    }

    @Override
    public Object TKSerializeDecode(String value) {
        String[] coms = value.split(",");
        Name = coms[0];
        ApkUrl = coms[1];
        IconPath = coms[2];
        ApkName = coms[3];
        Id = coms[4];
        // The sixth part must parse as a long; for the example above TotalLength becomes 2048.
        TotalLength = Long.valueOf(coms[5]);
        return this;
    }
}
