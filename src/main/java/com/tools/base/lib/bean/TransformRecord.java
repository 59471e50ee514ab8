/*
 * Record of one transform task: who asked for it (login identity, app and device), the source
 * file's path, name and duration, the task id, its status, type and provider codes, and how much
 * VIP count or recharge-card time it used. It is a plain mutable holder with public fields, a
 * getter and setter for each field, a 23-argument constructor in field order and a toString
 * covering every field.
 */
package com.tools.base.lib.bean;

/**
 * Every field is public, so the accessors below are just another route to the same state.
 */
public class TransformRecord {
    public String openid;//	: string {微信 openid}
    public String unionId;//	: string {qq返回}
    public int loginplatform;//	：int { 登录平台												0,qq															 1,微信															 2,游客}
    public String userid;//	：string {用户id}
    public String appname;//：string {来源  字典表oc_appcodedic}
    public String packagename;//：String {包名}
    public String username;//：string {用户名}
    public String versionname;//{ 应用版本名称}
    /**
     * A String here, while BaseRequest and WXRequestBean hold the version code as an int.
     */
    public String versioncode;//{ 应用版本号}
    public String phonemodel;//{手机型号}
    public String systemversion;//：string {系统版本}
    /**
     * Both timestamps are plain strings; nothing in this class parses or orders them.
     */
    public String createtime;//	：String {创建时间}
    public String updatetime;//	：String {更新时间}
    /**
     * Any int is stored; no status values are defined or checked in this class.
     */
    public int transformstates;//	：int {转化状态}
    public String taskid;//	：String {转化任务id}
    public String filepath;//	：String {源文件地址}
    public String filename;//	：String {源文件名称}
    /**
     * A long with no unit fixed in this class, unlike TransformCardBean.duration, whose comment
     * gives milliseconds.
     */
    public long duration;//	：long  { 文件时长}
    public int transformcompany;//	：int  {转化公司}
    public int transformtype;//	：int  {转化类型}
    /**
     * Filled from the 21st constructor argument, between transformtype and usevipmtime.
     */
    public int clientlatform;
    /*是否使用了vip次数*/
    public long usevipmtime;//是否使用了vip次数
    /*是否使用了充值卡时间*/
    public long userechargetime;//是否使用了充值卡时间

    /**
     * Leaves all fields null or 0, for filling through the setters or direct field access.
     */
    public TransformRecord() {
    }

    /**
     * Assigns the 23 arguments to the fields of the same names in declaration order; many
     * neighbours share a type (String, int, long), so a swapped argument still compiles.
     */
    public TransformRecord(String openid, String unionId, int loginplatform, String userid, String appname, String packagename, String username, String versionname, String versioncode, String phonemodel, String systemversion, String createtime, String updatetime, int transformstates, String taskid, String filepath, String filename, long duration, int transformcompany, int transformtype, int clientlatform, long usevipmtime, long userechargetime) {
        this.openid = openid;
        this.unionId = unionId;
        this.loginplatform = loginplatform;
        this.userid = userid;
        this.appname = appname;
        this.packagename = packagename;
        this.username = username;
        this.versionname = versionname;
        this.versioncode = versioncode;
        this.phonemodel = phonemodel;
        this.systemversion = systemversion;
        this.createtime = createtime;
        this.updatetime = updatetime;
        this.transformstates = transformstates;
        this.taskid = taskid;
        this.filepath = filepath;
        this.filename = filename;
        this.duration = duration;
        this.transformcompany = transformcompany;
        this.transformtype = transformtype;
        this.clientlatform = clientlatform;
        this.usevipmtime = usevipmtime;
        this.userechargetime = userechargetime;
    }

    /**
     * Each accessor reads or writes one public field with no validation or copying, so reading the
     * field directly gives the same value.
     */
    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public int getLoginplatform() {
        return loginplatform;
    }

    public void setLoginplatform(int loginplatform) {
        this.loginplatform = loginplatform;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getPhonemodel() {
        return phonemodel;
    }

    public void setPhonemodel(String phonemodel) {
        this.phonemodel = phonemodel;
    }

    public String getSystemversion() {
        return systemversion;
    }

    public void setSystemversion(String systemversion) {
        this.systemversion = systemversion;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getTransformstates() {
        return transformstates;
    }

    /**
     * Accepts any int, including negatives; no status range is enforced.
     */
    public void setTransformstates(int transformstates) {
        this.transformstates = transformstates;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Stores the value as given, with no unit conversion.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTransformcompany() {
        return transformcompany;
    }

    public void setTransformcompany(int transformcompany) {
        this.transformcompany = transformcompany;
    }

    public int getTransformtype() {
        return transformtype;
    }

    public void setTransformtype(int transformtype) {
        this.transformtype = transformtype;
    }

    /**
     * Accessor names keep the field's spelling, so setClientlatform is the setter for
     * clientlatform.
     */
    public int getClientlatform() {
        return clientlatform;
    }

    public void setClientlatform(int clientlatform) {
        this.clientlatform = clientlatform;
    }

    public long getUsevipmtime() {
        return usevipmtime;
    }

    public void setUsevipmtime(long usevipmtime) {
        this.usevipmtime = usevipmtime;
    }

    public long getUserechargetime() {
        return userechargetime;
    }

    public void setUserechargetime(long userechargetime) {
        this.userechargetime = userechargetime;
    }

    /**
     * Quotes string fields and prints numbers bare; a null string appears as 'null' inside the
     * quotes, for example openid='null'.
     */
    @Override
    public String toString() {
        return "TransformRecord{" +
                "openid='" + openid + '\'' +
                ", unionId='" + unionId + '\'' +
                ", loginplatform=" + loginplatform +
                ", userid='" + userid + '\'' +
                ", appname='" + appname + '\'' +
                ", packagename='" + packagename + '\'' +
                ", username='" + username + '\'' +
                ", versionname='" + versionname + '\'' +
                ", versioncode='" + versioncode + '\'' +
                ", phonemodel='" + phonemodel + '\'' +
                ", systemversion='" + systemversion + '\'' +
                ", createtime='" + createtime + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", transformstates=" + transformstates +
                ", taskid='" + taskid + '\'' +
                ", filepath='" + filepath + '\'' +
                ", filename='" + filename + '\'' +
                ", duration=" + duration +
                ", transformcompany=" + transformcompany +
                ", transformtype=" + transformtype +
                ", clientlatform=" + clientlatform +
                ", usevipmtime=" + usevipmtime +
                ", userechargetime=" + userechargetime +
                '}';
    }
}
