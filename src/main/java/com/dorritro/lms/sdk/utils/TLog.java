/*
 * Writes log messages to Android's Log only while the static isDebug flag is true, splitting long
 * messages into numbered pieces so that no piece is longer than MAX_LENGTH characters. The four
 * level methods i, d, w and e each pass a number to LogAll: 1 for debug, 2 for info, 3 for warn
 * and 4 for error. LogAll picks the matching Log call by that number, and any other number prints
 * nothing.
 */
package com.dorritro.lms.sdk.utils;

import android.util.Log;

/**
 * 日志工具类
 */

public class TLog {

    /**
     * 调试模式
     */
    public static boolean isDebug = false;

    public static void i(String tag, String msg) { //信息太长,分段打印
        if (isDebug) LogAll(2, tag, msg);
    }

    public static void d(String tag, String msg) { //信息太长,分段打印
        if (isDebug) LogAll(1, tag, msg);
    }

    public static void e(String tag, String msg) { //信息太长,分段打印
        if (isDebug)  LogAll(4, tag, msg);
    }

    public static void w(String tag, String msg) { //信息太长,分段打印
        if (isDebug) LogAll(3, tag, msg);
    }

    /**
     * A message of exactly this length still goes out as one unnumbered piece, because only longer
     * messages are split.
     */
    public final static int MAX_LENGTH = 3000;

    /**
     * msg must not be null, since its length is read first. For a 7000-character message, the loop
     * prints pieces [1] and [2] of 3000 characters each and leaves 1000 characters, which the tail
     * block prints as [3].
     */
    public static void LogAll(int logLev, String tag, String msg) { //信息太长,分段打印
        if (msg.length() > MAX_LENGTH) {
            int i=0;
            while (msg.length()>MAX_LENGTH){ //循环分割并打印log
                i++;
                switch (logLev){
                    case 1:
                        Log.d(tag, "-------------->[" + i +"] \n" + msg.substring(0, MAX_LENGTH));
                        break;
                    case 2:
                        Log.i(tag, "-------------->[" + i +"] \n" + msg.substring(0, MAX_LENGTH));
                        break;
                    case 3:
                        Log.w(tag, "-------------->[" + i +"] \n" + msg.substring(0, MAX_LENGTH));
                        break;
                    case 4:
                        Log.e(tag, "-------------->[" + i +"] \n" + msg.substring(0, MAX_LENGTH));
                        break;
                    default:
                        break;

                }
                // Drops the piece just printed, so the loop ends once no more than MAX_LENGTH
                // characters remain.
                msg = msg.substring(MAX_LENGTH);
            }
            if (msg.length()<=MAX_LENGTH){//把剩余的消息打印出来
                switch (logLev){
                    case 1:
                        // The pre-increment numbers the remainder one past the last full piece.
                        Log.d(tag, "-------------->[" + ++i + "] \n" + msg);
                        break;
                    case 2:
                        Log.i(tag, "-------------->[" + ++i +"] \n" + msg);
                        break;
                    case 3:
                        Log.w(tag, "-------------->[" + ++i +"] \n" + msg);
                        break;
                    case 4:
                        Log.e(tag, "-------------->[" + ++i +"] \n" + msg);
                        break;
                    default:
                        break;

                }
            }
        } else {
            //没有超出3000字符则直接打印
            switch (logLev){
                case 1:
                    Log.d(tag, "-------------->" + msg);
                    break;
                case 2:
                    Log.i(tag, "-------------->" + msg);
                    break;
                case 3:
                    Log.w(tag, "-------------->" + msg);
                    break;
                case 4:
                    Log.e(tag, "-------------->" + msg);
                    break;
                default:
                    break;

            }
        }
    }
}
