/*
 * Resolves one shared instance per service interface by reading a class name for an "intf.*" key
 * through SharedBundle and instantiating it reflectively through RttiUtil. If nothing is resolved,
 * it falls back to a default supplied by the caller. Each creator keeps its result in a static
 * field and returns it on every later call. All creators synchronize on the class, but the two
 * create methods do not. Class names that once failed with ClassNotFoundException are kept in
 * NOCLASS, so later lookups skip reflection. Lookup and instantiation failures are logged and
 * turned into null rather than thrown.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.RttiUtil;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.soa.ICloudProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Factories {

    /**
     * The set is synchronized because create is not, so concurrent callers can add to and read it.
     * It is private and never cleared, so a name stays refused for the life of the class.
     */
    private final static Set<String> NOCLASS = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Each of these static fields caches the instance resolved by one creator below; null means
     * nothing has been resolved yet, so the next call tries again.
     */
    private static IRfcMenuOptFactory rfcMenuOptFactory;

    private static IWebComponentFactory compFactory;

    private static IFavoriteStore favoriteStore;

    private static IBillDocStore billDocStore;

    private static IBillDocIndexerInvoker bdIndexerInvoker;

    private static ICloudQueryInvoker cloudQueryInvoker;

    private static IBillViewerIndexerInvoker bvIndexerInvoker;

    private static IUICommand uiCmd;

    private static IStaticPageStore staticPageStore;

    @Deprecated
    private static IListDataSourceCache listDataSourceCache;

    private static IWebClientCacheHandler clientCacheHandler;

    private static IWebExceptionCallback expCallback;

    private static ILoginCenter loginCenter;

    private static ISQLChecker SQLChecker;

    private static IProperties properties;

    private static IAttachmentMgr attachmentMgr;

    private static IMetaRightCache metaRightCache;

    private static IJMSManager jmsMgr;

    private static IVarCacheManager varMgr;

    private static IDicCacheManager dicMgr;

    private static IMLogMgrImpl mLogMgr;

    private static IMMessageImpl mmessage;

    private static IQREncoder qrEncoder;

    private static IImageCompress imageCompress;

    private static ICloudProvider cloudPrivder;

    private static ISMSSender smsSender;

    private static IBillLockNumber billLockNum;

    private static IDataCache dataCache;

    /**
     * 根据键获取配置文件中配置的类对象
     * 
     * @param key
     *            键
     * @return Object
     */
    public final static Object create(String key) {
        String className = null;
        try {
            className = SharedBundle.getInvokeProperties(key, false);
            // A name already known to be missing is refused before any reflection. Every later
            // call for that key still logs "class not found:" but costs only a set lookup.
            if (NOCLASS.contains(className)) {
                DebugUtil.error("class not found:" + className);
                return null;
            }
            // A blank or null value means no class is configured for the key. It returns null
            // without logging, so the creator falls back to its default.
            if (StringUtil.isBlankOrNull(className)) {
                return null;
            }
            // A configured value equal to the key, ignoring case, counts as unconfigured. For
            // example, "INTF.IUICommand" looked up under "intf.IUICommand" yields null.
            if (className.equalsIgnoreCase(key)) {
                return null;
            }
            return RttiUtil.instance(className);
        } catch (ClassNotFoundException e) {
            if (className != null) {
                NOCLASS.add(className);
            }
            DebugUtil.error(e);
            return null;
        } catch (Throwable ex) {
            DebugUtil.error(ex);
            return null;
        }
    }

    /**
     * Applies the same checks and NOCLASS rules as the one-argument create. It also forwards
     * parameterTypes and args, with the current thread's context class loader, to
     * RttiUtil.instance. NOCLASS is shared, so a name that fails in either overload is refused by
     * both.
     */
    public final static Object create(String key, Class[] parameterTypes,
            Object[] args) {
        String className = null;
        try {
            className = SharedBundle.getInvokeProperties(key, false);
            if (NOCLASS.contains(className)) {
                DebugUtil.error("class not found:" + className);
                return null;
            }
            if (StringUtil.isBlankOrNull(className)) {
                return null;
            }
            if (className.equalsIgnoreCase(key)) {
                return null;
            }
            return RttiUtil.instance(className, parameterTypes, args, Thread
                    .currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            if (className != null) {
                NOCLASS.add(className);
            }
            DebugUtil.error(e);
            return null;
        } catch (Throwable ex) {
            DebugUtil.error(ex);
            return null;
        }
    }

    /**
     * Every creator follows this pattern. On the first call it tries the configured class, and if
     * that yields null it takes def. Once the field is non-null, later calls return it and ignore
     * their def. If both are null, the field stays null and the next call repeats the lookup. For
     * example, a first call with no configured class and def D stores D, and a later call with def
     * E still returns D.
     */
    public static synchronized IRfcMenuOptFactory createRFCMenuOptFactory(
            IRfcMenuOptFactory def) {
        if (rfcMenuOptFactory == null) {
            // The cast sits outside create's try block. A configured class that does not implement
            // the interface therefore throws ClassCastException to the caller, and the field stays
            // null.
            rfcMenuOptFactory = (IRfcMenuOptFactory) create("intf.IRfcMenuOptFactory");
        }
        if (rfcMenuOptFactory == null) {
            // The default is cached, not just returned, so the first caller to supply one fixes
            // the instance for all later callers.
            rfcMenuOptFactory = def;
        }
        return rfcMenuOptFactory;
    }

    public static synchronized IWebComponentFactory createWebComponentFactory(
            IWebComponentFactory def) {
        if (compFactory == null) {
            compFactory = (IWebComponentFactory) create("intf.IWebComponentFactory");
        }
        if (compFactory == null) {
            compFactory = def;
        }
        return compFactory;
    }

    /**
     * create IFavoriteStore instance
     * 
     * @param def
     * @return IFavoriteStore
     */
    public static synchronized IFavoriteStore createFavoriteStore(
            IFavoriteStore def) {
        if (favoriteStore == null) {
            favoriteStore = (IFavoriteStore) create("intf.IFavoriteStore");
        }
        if (favoriteStore == null) {
            favoriteStore = def;
        }
        return favoriteStore;
    }

    public static synchronized IBillDocStore createBillDocStore(
            IBillDocStore def) {
        if (billDocStore == null) {
            billDocStore = (IBillDocStore) create("intf.IBillDocStore");
        }
        if (billDocStore == null) {
            billDocStore = def;
        }
        return billDocStore;
    }

    public static synchronized IBillDocIndexerInvoker createBillDocIndexerInvoker(
            IBillDocIndexerInvoker def) {
        if (bdIndexerInvoker == null) {
            bdIndexerInvoker = (IBillDocIndexerInvoker) create("intf.IBillDocIndexerInvoker");
        }
        if (bdIndexerInvoker == null) {
            bdIndexerInvoker = def;
        }
        return bdIndexerInvoker;
    }

    public static synchronized ICloudQueryInvoker createCloudQueryInvoker(
            ICloudQueryInvoker def) {
        if (cloudQueryInvoker == null) {
            cloudQueryInvoker = (ICloudQueryInvoker) create("intf.ICloudQueryInvoker");
        }
        if (cloudQueryInvoker == null) {
            cloudQueryInvoker = def;
        }
        return cloudQueryInvoker;
    }

    public static synchronized IBillViewerIndexerInvoker createBillViewerIndexerInvoker(
            IBillViewerIndexerInvoker def) {
        if (bvIndexerInvoker == null) {
            bvIndexerInvoker = (IBillViewerIndexerInvoker) create("intf.IBillViewerIndexerInvoker");
        }
        if (bvIndexerInvoker == null) {
            bvIndexerInvoker = def;
        }
        return bvIndexerInvoker;
    }

    public static synchronized IUICommand createUICommand(IUICommand def) {
        if (uiCmd == null) {
            uiCmd = (IUICommand) create("intf.IUICommand");
        }
        if (uiCmd == null) {
            uiCmd = def;
        }
        return uiCmd;
    }

    public static synchronized IStaticPageStore createStaticPageStore(
            IStaticPageStore def) {
        if (staticPageStore == null) {
            staticPageStore = (IStaticPageStore) create("intf.IStaticPageStore");
        }
        if (staticPageStore == null) {
            staticPageStore = def;
        }
        return staticPageStore;
    }

    @Deprecated
    public static synchronized IListDataSourceCache createListDataSourceCache(
            IListDataSourceCache def) {
        if (listDataSourceCache == null) {
            listDataSourceCache = (IListDataSourceCache) create("intf.IListDataSourceCache");
        }
        if (listDataSourceCache == null) {
            listDataSourceCache = def;
        }
        return listDataSourceCache;
    }

    public static synchronized IWebClientCacheHandler createWebClientCacheHandler(
            IWebClientCacheHandler def) {
        if (clientCacheHandler == null) {
            clientCacheHandler = (IWebClientCacheHandler) create("intf.IWebClientCacheHandler");
        }
        if (clientCacheHandler == null) {
            clientCacheHandler = def;
        }
        return clientCacheHandler;
    }

    public static synchronized IWebExceptionCallback createWebExceptionCallback(
            IWebExceptionCallback def) {
        if (expCallback == null) {
            expCallback = (IWebExceptionCallback) create("intf.IWebExceptionCallback");
        }
        if (expCallback == null) {
            expCallback = def;
        }
        return expCallback;
    }

    /**
     * create ILoginCenter instance
     * 
     * @param def
     * @return ILoginCenter
     */
    public static synchronized ILoginCenter createLoginCenter(ILoginCenter def) {
        if (loginCenter == null) {
            loginCenter = (ILoginCenter) create("intf.ILoginCenter");
        }
        if (loginCenter == null) {
            loginCenter = def;
        }
        return loginCenter;
    }

    /**
     * This creator and the ones below it are synchronized, like those above.
     */
    public static synchronized ISQLChecker createSQLChecker(ISQLChecker def) {
        if (SQLChecker == null) {
            SQLChecker = (ISQLChecker) create("intf.ISQLChecker");
        }
        if (SQLChecker == null) {
            SQLChecker = def;
        }
        return SQLChecker;
    }

    public static synchronized IProperties createProperties(IProperties def) {
        if (properties == null) {
            properties = (IProperties) create("intf.IProperties");
        }
        if (properties == null) {
            properties = def;
        }
        return properties;
    }

    public static synchronized IAttachmentMgr createAttachmentMgr(IAttachmentMgr def) {
        if (attachmentMgr == null) {
            attachmentMgr = (IAttachmentMgr) create("intf.IAttachmentMgr");
        }
        if (attachmentMgr == null) {
            attachmentMgr = def;
        }
        return attachmentMgr;
    }

    public static synchronized IMetaRightCache createMetaRightCache(IMetaRightCache def) {
        if (metaRightCache == null) {
            metaRightCache = (IMetaRightCache) create("intf.IMetaRightCache");
        }
        if (metaRightCache == null) {
            metaRightCache = def;
        }
        return metaRightCache;
    }

    public static synchronized IJMSManager createJMSManager(IJMSManager def) {
        if (jmsMgr == null) {
            jmsMgr = (IJMSManager) create("intf.IJMSManager");
        }
        if (jmsMgr == null) {
            jmsMgr = def;
        }
        return jmsMgr;
    }

    public static synchronized IVarCacheManager createVarManager(IVarCacheManager def) {
        if (varMgr == null) {
            varMgr = (IVarCacheManager) create("intf.IVarCacheManager");
        }
        if (varMgr == null) {
            varMgr = def;
        }
        return varMgr;
    }

    public static synchronized IDicCacheManager createDicManager(IDicCacheManager def) {
        if (dicMgr == null) {
            dicMgr = (IDicCacheManager) create("intf.IDicCacheManager");
        }
        if (dicMgr == null) {
            dicMgr = def;
        }
        return dicMgr;
    }

    public static synchronized IMLogMgrImpl createMLogMgr(IMLogMgrImpl def) {
        if (mLogMgr == null) {
            mLogMgr = (IMLogMgrImpl) create("intf.IMLogMgrImpl");
        }
        if (mLogMgr == null) {
            mLogMgr = def;
        }
        return mLogMgr;
    }

    public static synchronized IMMessageImpl createMMessage(IMMessageImpl def) {
        if (mmessage == null) {
            mmessage = (IMMessageImpl) create("intf.IMMessageImpl");
        }
        if (mmessage == null) {
            mmessage = def;
        }
        return mmessage;
    }

    public static synchronized IQREncoder createQREncoder(IQREncoder def) {
        if (qrEncoder == null) {
            qrEncoder = (IQREncoder) create("intf.IQREncoder");
        }
        if (qrEncoder == null) {
            qrEncoder = def;
        }
        return qrEncoder;
    }

    public static synchronized IImageCompress createImageCompress(IImageCompress def) {
        if (imageCompress == null) {
            imageCompress = (IImageCompress) create("intf.IImageCompress");
        }
        if (imageCompress == null) {
            imageCompress = def;
        }
        return imageCompress;
    }

    /**
     * Optional args select the parameterized create. They are used only while no provider is
     * cached, so args passed after a successful resolution have no effect.
     */
    public static synchronized ICloudProvider createCloudProvider(ICloudProvider def,
            Object... args) {
        if (cloudPrivder == null) {
            // A non-empty args must hold a Class[] at index 0 and an Object[] at index 1. A single
            // element throws ArrayIndexOutOfBoundsException and a wrong type throws
            // ClassCastException. Both are raised here, outside create's catch, and propagate to
            // the caller.
            if (args.length > 0) {
                cloudPrivder = (ICloudProvider) create("intf.ICloudProvider",
                        (Class[]) args[0], (Object[]) args[1]);
            } else {
                cloudPrivder = (ICloudProvider) create("intf.ICloudProvider");
            }
        }
        if (cloudPrivder == null) {
            cloudPrivder = def;
        }
        return cloudPrivder;
    }

    /**
     * Takes args in the same form and with the same rules as createCloudProvider, and adds a
     * built-in fallback when no def is given.
     */
    public static synchronized ISMSSender createSMSSender(ISMSSender def, Object... args) {
        if (smsSender == null) {
            if (args.length > 0) {
                smsSender = (ISMSSender) create("intf.ISMSSender",
                        (Class[]) args[0], (Object[]) args[1]);
            } else {
                smsSender = (ISMSSender) create("intf.ISMSSender");
            }
        }
        if (smsSender == null) {
            // The fixed class is tried only when the caller passed no default. It goes straight to
            // RttiUtil, bypassing NOCLASS and the key checks. Its failure is printed to standard
            // error and leaves smsSender null, so the next call tries again.
            if (def == null) {
                try {
                    def = (ISMSSender) RttiUtil
                            .instance("com.vellelia.myerp.common.sms.SendSMS");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            smsSender = def;
        }
        return smsSender;
    }

    public static synchronized IBillLockNumber createBillLockNumber(IBillLockNumber def) {
        if (billLockNum == null) {
            billLockNum = (IBillLockNumber) create("intf.IBillLockNumber");
        }
        if (billLockNum == null) {
            billLockNum = def;
        }
        return billLockNum;
    }

    /**
     * Uses the key "intf.IDataCache" and follows the same cache-then-default pattern as the
     * creators above.
     */
    public static synchronized IDataCache createDateCache(IDataCache def) {
        if (dataCache == null) {
            dataCache = (IDataCache) create("intf.IDataCache");
        }
        if (dataCache == null) {
            dataCache = def;
        }
        return dataCache;
    }

}
