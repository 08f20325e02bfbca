/*
 * Application subclass that sets up the process and holds shared in-memory state for the app's
 * screens. It installs MultiDex first, then starts ACRA crash reporting in onCreate as configured
 * by the class annotation. Everything else is plain fields with setters and getters. Screens reach
 * them by casting getActivity().getApplicationContext() to this class, so a value set by one
 * screen can be read by another for as long as the process lives; nothing here writes them to
 * storage.
 */
package com.zenvirex.www.eatandearn_r;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA reads this annotation when init runs: a crash is reported by mail, and the user sees the
 * ErrorMessage string as a toast rather than a dialog.
 */
@ReportsCrashes(mailTo="crashes@reports.example",
        mode = ReportingInteractionMode.TOAST, resToastText = R.string.ErrorMessage

)
public class GlobalClass extends Application {


    /**
     * Runs before onCreate and before other app code, which is why MultiDex is installed here.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Must follow super.attachBaseContext so the base context is already attached; classes
        // kept in secondary dex files cannot be loaded until install has run.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        // Application.onCreate runs once per process, so ACRA is started once here.
        super.onCreate();
        // The following line triggers the initialization of ACRA
        ACRA.init(this);
    }

    /**
     * Every String field starts as an empty string, so its getter returns "" rather than null
     * until the setter is called; passing null to a setter stores null.
     */
    private String Question="";
    private String Assess="";
    private String Area="";
    private String Dept="";
    private String Hospital="";

    private String photoPath="";
    private int RyotPosition=0;
    private String str="";
    private String ryot="";
    private String vill="";
    private String plot="";
    private String register="";
    private String land="";
    private String query="";
    private String villlink="";
    private String audtid="";
    private String stat="";
    private String ryotimgpath="";
    private String ryotimguid="";
    private String ryotimgcode="";
    /**
     * gp and cp default to 0, like grid_position below. Their setters are package-private, while
     * their getters are public.
     */
    int gp;
    int cp;
    /**
     * chk starts as "F" and submodule as "A", so getCheck and getSub return those values until
     * they are changed.
     */
    String chk="F";
    String shift="";
    String date="";
    String lastDate="";
    private int grid_position;
    /**
     * position backs setPager and getPager and is kept apart from grid_position.
     */
    int position=0;
    /**
     * Date (getDATE/setDATE) and date (getDate/setDate) are two distinct fields. The accessor
     * names differ only in case, so calling the wrong pair reads or writes the other value.
     */
    String Date="";
    String submodule="A";
    String Module="";
    String Specialty="";
    String Location="";
    String Doctor="";
    String Type="";
    public void setLocation( String Location ) { this.Location = Location;}
    public String getLocation() { return Location; }
    public void setType( String Typ ) { this.Type = Typ;}
    public String getType() { return this.Type; }

    public void setDoctor( String Doctor ) { this.Doctor = Doctor;}
    public String getDoctor() { return this.Doctor; }

    public void setSpec( String Specialty ) { this.Specialty = Specialty;}
    public String getSpec() { return this.Specialty; }



    public void setPager( int position) {
        this.position=position;
    }
    public int getPager() {
        return this.position;
    }
    public void setDATE( String Date) {
        this.Date=Date;
    }
    public String getDATE() {
        return this.Date;
    }
    public void setSub( String submodule) {
        this.submodule=submodule;
    }
    public String getSub() {
        return this.submodule;
    }
    public void setMod( String Module) {
        this.Module=Module;
    }
    public String getMod() {
        return this.Module;
    }
    public void setgrid_position(int grid_position) {
        this.grid_position=grid_position;
    }
    public int getgrid_position() {
        return this.grid_position;
    }
    public void setCheck( String chk) {
        this.chk=chk;
    }
    public String getCheck() {
        return this.chk;
    }
    /**
     * Stores into lastDate, not into either of the two date fields.
     */
    public void setLast( String Last ) {
        this.lastDate=Last;
    }
    public String getLast() {
        return this.lastDate;
    }
    public void setShift( String shift) {
        this.shift=shift;
    }
    public String getShift() {
        return this.shift;
    }
    public void setDate( String date ) {
        this.date=date;
    }
    public String getDate() {
        return this.date;
    }
    public void setQuestion(String Question) {
        this.Question = Question;
    }
    public String getQuestion() {
        return this.Question;
    }

    public String getaudtid() {
        return this.audtid;
    }
    public void setaudtid(String audtid) {
        this.audtid = audtid;
    }



    public void setAssess(String Assess) {
        this.Assess = Assess;
    }
    public String getAssess() {
        return this.Assess;
    }
    public void setArea(String Area) {
        this.Area = Area;
    }
    public String getArea() {
        return this.Area;
    }
    public void setDept(String Dept) {
        this.Dept = Dept;
    }
    public String getDept() {
        return this.Dept;
    }
    public void setHospital(String Hospital) {
        this.Hospital = Hospital;
    }
    public String getHospital() {
        return this.Hospital;
    }


    /**
     * sets and gets both work on the field str.
     */
    public void sets(String s) {
        this.str = s;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
    public String getPhotoPath() {
        return this.photoPath;
    }


    public String gets() {
        return this.str;
    }

    public void setryot(String s) {
        this.ryot = s;
    }

    public String getryot() {
        return this.ryot;
    }
    public void setryotimgpath(String ryotimgpath) {
        this.ryotimgpath = ryotimgpath;
    }
    public String getryotimgpath() {
        return this.ryotimgpath;
    }
    public void setryotimguid(String ryotimguid) {
        this.ryotimguid = ryotimguid;
    }
    public String getryotimguid() {
        return this.ryotimguid;
    }
    public void setryotimgcode(String ryotimgcode) {
        this.ryotimgcode = ryotimgcode;
    }
    public String getryotimgcode() {
        return this.ryotimgcode;
    }
    void setstat(String stat) {
        this.stat = stat;
    }
    public String getstat() {
        return this.stat;
    }
    void setgp(int gp) {
        this.gp = gp;
    }
    public int getgp() {
        return this.gp;
    }
    void setcp(int cp) {
        this.cp = cp;
    }
    public int getcp() {
        return this.cp;
    }



}
