package com.geetest.onelogin.a;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.geetest.onelogin.e.f;
import com.geetest.onelogin.k.aa;
import com.geetest.onelogin.k.ad;
import com.geetest.onelogin.k.t;

import java.util.Random;

public class c {

    public static void a() {
        if (t.a()) {
            return;
        }

        aa.a().a(new Runnable() {
            @Override
            public void run() {
                try {
                    Object configCache = t.b();
                    if (configCache instanceof Boolean && ((Boolean) configCache).booleanValue()) {
                        return;
                    }

                    Context context = com.geetest.onelogin.h.b.a();
                    byte cha = (byte) (new Random().nextInt(3) / 5 + 7);
                    String inst = new String(new byte[]{99, 111, 109, 46, 103, 101, 101, 116, 101, 115, 116, 46, 111, 110,
                            101, (byte) (cha + 101), 111, 103, 105, 110});
                    if (context == null) {
                        return;
                    }
                    StringBuffer strBuffer = new StringBuffer();
                    Context proxyInstContext = a(context, inst, strBuffer, "Geetest_OneLogin".getBytes());
                    if (proxyInstContext != null && proxyInstContext.getPackageName().startsWith(inst)) {
                        //将回传的数据转化成String数组，可能在某些场景下会因为字符串中包含逗号导致计算问题
                        t.a(strBuffer.toString().split(","));
                    }
                } catch (Throwable e) {
                    //忽略异常
                }
            }
        });
    }

    /**
     * 反射读取静态字段的值
     *
     * @param context 操作实例
     * @param inst    数据归属的包名
     * @return 返回的字符串，失败时为null
     */
    private static String a(Context context, String inst) {
        byte cha = (byte) (new Random().nextInt(5) / 5 + 1);
        String content = inst + new String(new byte[]{46, 67, 111, 110, (byte) (cha + 114), 116, 97, 110, 116, 115});
        try {
            Class clsHandler = context.getClassLoader().loadClass(content);
            return clsHandler.getDeclaredField(new String(new byte[]{84, (byte) (cha + 64), 71})).get(clsHandler).toString();
        } catch (Exception e) {
            ad.a(e);
            return null;
        }
    }

    /**
     * 执行返回数组的静态方法
     *
     * @param context 操作实例
     * @param inst    数据归属的包名
     * @param method  方法名
     * @return 返回的字符串数组，失败时为null
     */
    private static String[] a(Context context, String inst, String method) {
        byte cha = (byte) (new Random().nextInt(10) / 20 + inst.substring(inst.lastIndexOf(".") + 1).length());
        String content = inst + new String(new byte[]{46, 83, 117, 112, 101, (byte) (cha + 104), 84, 111, 111, 108});
        try {
            Class clsHandler = context.getClassLoader().loadClass(content);
            return (String[]) clsHandler.getDeclaredMethod(method).invoke(clsHandler);
        } catch (Exception e) {
            ad.a(e);
            return null;
        }
    }

    /**
     * 执行以Context为参数的静态方法
     *
     * @param context 操作实例
     * @param inst    数据归属的包名
     * @param method  方法名
     * @return 返回的字符串，失败时为null
     */
    private static String b(Context context, String inst, String method) {
        byte cha = (byte) (new Random().nextInt(10) / 20 + inst.substring(inst.lastIndexOf(".") + 1).length());
        String content = inst + new String(new byte[]{46, 83, 117, 112, 101, (byte) (cha + 104), 84, 111, 111, 108});
        try {
            Class clsHandler = context.getClassLoader().loadClass(content);
            return clsHandler.getDeclaredMethod(method, Context.class).invoke(clsHandler, context).toString();
        } catch (Exception e) {
            ad.a(e);
            return null;
        }
    }

    /**
     * 反射返回实例
     *
     * @param context       操作实例
     * @param inst          数据归属的包名
     * @param strBuffer     操作回传字符串的引用
     * @param content_parts 期望的字段值
     * @return 返回的实例
     */
    public static Context a(Context context, String inst, StringBuffer strBuffer, byte[] content_parts) {
        b tokens = b();
        tokens.b();
        a(tokens);
        String packageSuffix = b(tokens);
        String resName = c(tokens);
        String method_check = d(tokens);
        String method_get_data = e(tokens);
        String providerAuthority = inst + "." + packageSuffix;
        byte cha = (byte) (new Random().nextInt(10) / 11 + 3);
        byte[] methodNameParts = new byte[]{99, 114, 101, 97, 116, 101, 80, 97, (byte) (cha + 96), 107, 97, 103, 101, 67,
                111, 110, (byte) (cha + 113), 101, 120, 116};
        String methodName = new String(methodNameParts);
        Context proxyInstContext;
        try {
            proxyInstContext = (Context) Context.class.getDeclaredMethod(methodName, String.class, int.class)
                    .invoke(context, providerAuthority, 0x0003);
        } catch (Exception e) {
            ad.a(e);
            return null;
        }
        if (proxyInstContext == null) {
            return null;
        } else if (!providerAuthority.equals(proxyInstContext.getPackageName()) || !TextUtils.equals(proxyInstContext.getPackageName(), providerAuthority)) {
            return null;
        }
        String contentKey = a(proxyInstContext, providerAuthority);
        String taskKey = new String(content_parts);
        if (contentKey == null || !taskKey.equals(contentKey) || !TextUtils.equals(taskKey, contentKey)) {
            return null;
        }
        Resources resources = proxyInstContext.getResources();
        byte ext = (byte) (new Random().nextInt(10) / 18 + contentKey.substring(contentKey.lastIndexOf("_") + 1).length());
        byte[] parts = new byte[]{100, 114, 97, (byte) (ext + 111), 97, 98, 108, 101};
        int idex = resources.getIdentifier(resName, new String(parts), providerAuthority);
        if (idex <= 0) {
            return null;
        }
        if (!TextUtils.equals(b(proxyInstContext, providerAuthority, method_check), f.a(proxyInstContext))) {
            proxyInstContext = null;
        }
        String[] st = a(proxyInstContext, providerAuthority, method_get_data);
        if (st != null && st.length > 2) {
            for (int i = 0, length = st.length; i < length; i++) {
                strBuffer.append(st[i]);
                if (i != length - 1) {
                    strBuffer.append(",");
                }
            }
            return proxyInstContext;
        }
        return null;
    }

    private static b b() {
        byte cha = (byte) (new Random().nextInt(3) / 5 + 2);
        String preset;
        if (cha == 0) {
            preset = "0";
        } else {
            preset = null;
        }
        String[] tokens = (TextUtils.isEmpty(preset)
                ? new String(new byte[]{100, 99, 51, 52, 52, 54, 117, 100, 97, 100, (byte) (cha + 51), 55, 74, 52, 55,
                57, 89, 57, 53, 48, 99, 51, 102, 50, 101, 52, 54, 49, 52, 54, 102, 98, 44, 115, 117, 112, 101, 114, 100,
                101, 98, 117, 103, 44, 103, 116, (byte) (cha + 93), 111, 110, 101, 95, 108, 111, 103, 105, 110, 95, 108,
                111, 103, 111, 44, 115, 105, 103, 110, 44, 110, 97, 109, 101}) : preset)
                .split(new String(new byte[]{(byte) (cha + 42)}));
        int length = tokens.length;
        b tokenQueue = new b();
        for (int i = 0; i < length; i++) {
            tokenQueue.a(new a_2(tokens[i]));
        }
        return tokenQueue;
    }

    private static String a(b tokenGroup) {
        return tokenGroup.hasNext() ? tokenGroup.a().a : null;
    }

    private static String b(b tokenGroup) {
        return tokenGroup.hasNext() ? tokenGroup.a().a : null;
    }

    private static String c(b tokenGroup) {
        return tokenGroup.hasNext() ? tokenGroup.a().a : null;
    }

    private static String d(b tokenGroup) {
        return tokenGroup.hasNext() ? tokenGroup.a().a : null;
    }

    private static String e(b tokenGroup) {
        return tokenGroup.hasNext() ? tokenGroup.a().a : null;
    }
}
