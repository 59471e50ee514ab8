/*
 * Date helpers built on SimpleDateFormat. Two methods compare date strings, and three format or
 * shift the clock in a fixed GMT+08 zone. Another pair fetches the date from an NTP server and
 * reads it back. getCurrentNetworkTime stores its result through SettingUtils on a background
 * thread, and getCurrentNetworkDate reads that stored value, falling back to the local clock while
 * it is empty, so the network date is used only once a fetch has finished.
 */
package com.tools.base.lib.utils;

import android.text.TextUtils;

import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.net.ntp.NTPUDPClient;

/**
 * 获取时间的工具类
 */

public class TimeUtils {
    //时间服务器
    public static final String TIME_SERVER = "time-a.nist.gov";

    /**
     * 将时间转化成毫秒数比较，格式为：yyyy-MM-dd HH:mm:ss
     * @param dateTime 当前时间，
     * @param time 后台传过来的时间
     */
    public static boolean afterTime(String dateTime,String time){
        // Both strings must match this pattern. An empty or null time counts as passed (true), a
        // string that fails to parse gives false, and equal instants give false because after is
        // strict.
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if(TextUtils.isEmpty(time)){
            return true;
        }
        try {
            return formatter.parse(dateTime).after(formatter.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将时间转化成毫秒数比较,返回判断的值
     * @param dateTime 当前时间，
     * @param time 后台传过来的时间
     */
    public static boolean after(String dateTime,String time){
        // Compares at day granularity: parse reads only the leading yyyy-MM-dd, so any time part
        // after it is ignored, and two instants on the same day give false.
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
        if(TextUtils.isEmpty(time)){
            return true;
        }
        try {
            return formatter.parse(dateTime).after(formatter.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void getCurrentNetworkTime(){
        ThreadUtils.startThread(()-> {
            try {
                // 向时间服务器请求当前时间
                SettingUtils.setNetworkDate("");
                NTPUDPClient timeClient = new NTPUDPClient();
                InetAddress inetAddress = InetAddress.getByName(TIME_SERVER);
                long returnTime;
                try {
                    returnTime = timeClient.getTime(inetAddress).getMessage().getTransmitTimeStamp().getTime(); //获取时间（从1970年1月1日开始的毫秒数）
                } finally {
                    // Closes the client even when getTime throws, which releases the UDP socket.
                    timeClient.close();
                }

                Date time = new Date(returnTime);
                // 格式化日期
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // Formatted in the device's default time zone, unlike getCurrentTime, which fixes
                // GMT+08.
                String currentTime = formatter.format(time);
                SettingUtils.setNetworkDate(currentTime);
                LogerUtils.d("当前网络日期为=======================" + currentTime);
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * 获取当前网络日期，没有时返回系统日期
     */
    public static String getCurrentNetworkDate(){
        String networkDateString = SettingUtils.getNetworkDate();
        // An empty string, as written at the start of each fetch, also triggers the fallback.
        if(TextUtils.isEmpty(networkDateString)) return getCurrentTime();
        return networkDateString;
    }

    /**
     * 获取系统时间：格式为yyyy-MM-dd
     */
    public static String getCurrentTime(){
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08")); //东八区 北京时间
        return formatter.format(new Date());
    }

    /**
     * 获取系统时间：格式为yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrTimeWithHour(){
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08")); //东八区 北京时间
        return formatter.format(new Date());
    }

    /**
     * 时间加减：输入时间自动加减x天
     * @param date yyyy-MM-dd HH:mm:ss
     * @param day 天数
     */
    public static String addDate(String date,int day){
        // Parses and formats in GMT+08, so both input and output are read as that zone's wall
        // time. A negative day subtracts days, a month end rolls over into the next month, and an
        // unparsable date returns null.
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08")); //东八区 北京时间
        try {
            Date dt=formatter.parse(date);
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(dt);
            rightNow.add(Calendar.DATE,day);//日期加day天
            return formatter.format(rightNow.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


}
