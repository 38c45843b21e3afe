/*
 * Collects shared configuration as public static fields: server action paths, SQL statements that
 * create or drop the session and menu tables, and PEM certificate text. None of the fields is
 * final, so any class can overwrite a value at runtime, and every later reader in the process sees
 * the change.
 */
package com.cn.allenix.util;

public class Constant {

    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String ZIP = "20181203";

    public static String SERVER_URL = "";

    // 默认可以进行升级
    public static boolean isUpDataZip = true;

    //  版本信息查询
    public static String VERSION_INFO = "PublicAction.getClientVersionInfo.do";

    // 意见反馈
    public static String CUSTOM_ERFEEDBACK = "SystemAction.customerFeedBack.do";

    public static String AUTHID = "AuthManageAction.authID.do";

    /**
     * UPLOAD_URL and DOWN_URL, like the other action fields here, hold only a Class.method.do path
     * with no scheme or host, so a caller has to join them to a server address before use.
     */
    public static String UPLOAD_URL = "PerInfoManagerAction.uploadByBytes.do";
    public static String DOWN_URL = "PerInfoManagerAction.downloadByBytes.do";
    /**
     * SAO_MA and SAO_MA_s are two separate ScanCodeAction actions; the lowercase suffix is the
     * only thing in the names that tells the confirm path from the login path.
     */
    public static String SAO_MA = "ScanCodeAction.scanCodeLogin.do";
    public static String SAO_MA_s = "ScanCodeAction.scanCodeConfirm.do";

    public static String LOGON_URL = "WalletSynAction.walletInterface.do";

    /**
     * TOKEN, despite its name, points at the pre-order query action of TransactionAction, not at a
     * token value.
     */
    public static String TOKEN = "TransactionAction.queryPreOrder.do";
    public static String QIANTRANS = "TransactionAction.qianTransfer.do";
    // 小金库  时间戳验证
    public static String TIMESTAMP = "FAPSystemAction.timestamp.do";
    public static String WE_CHAT_PAY = "PublicPayAction.wechatPay.do";

    public static String VERIFY_SIGN_DATA = "PublicAction.verifySignData.do";

    //    获取用户昵称
    public static String GET_NICK_NAME = "RedEnvelopeAction.getNickNameByCstno.do";
    public static String SELECT_APP_ID = "AliPayAction.selectAppID.do";
    public static String ADD_SIGN = "AliPayAction.addSign.do";


    public static String SQL_ID = "SQL_ID_NOW";
    public static String DES_KEY = "YOUR_DES_KEY";

    /**
     * Each session_table row is a key/value pair, with sKey up to 256 and sVal up to 1024
     * characters. IF NOT EXISTS lets this run on every start without error and without losing
     * rows, while DROP_SESSION_TABLE removes the table with all its rows.
     */
    public static String CREATE_SESSION_TABLE = "CREATE TABLE IF NOT EXISTS session_table (id integer primary key autoincrement, sKey varchar(256), sVal varchar(1024))";
    /**
     * menu_table keys rows by the autoincrement id, not by menuId, so nothing in the schema stops
     * two rows with the same menuId; superMenuId is plain text with no foreign key.
     */
    public static String CREATE_MENU_TABLE = "CREATE TABLE IF NOT EXISTS menu_table (id integer primary key autoincrement, menuId varchar(256), menuName varchar(256), mac varchar(256), superMenuId varchar(256), updateTime varchar(14), version varchar(20))";

    //  丢弃session信息表
    public static String DROP_SESSION_TABLE = "DROP TABLE IF EXISTS session_table";

    //   ---------------------------------公钥
    public static String MESSAGE_PUBLIC_KEY = "-----BEGIN CERTIFICATE-----\n" +
            "MIIDzDCCAzWgAwIBAgIQYHiT5/8e7BCgVX26MSfZsjANBgkqhkiG9w0BAQUFADAq\n" +
            "MQswCQYDVQQGEwJDTjEbMBkGA1UEChMSQ0ZDQSBPcGVyYXRpb24gQ0EyMB4XDTEz\n" +
            "MTAyMTAzMjczMVoXDTE1MTAyMTAzMjczMVowfzELMAkGA1UEBhMCQ04xGzAZBgNV\n" +
            "BAoTEkNGQ0EgT3BlcmF0aW9uIENBMjEOMAwGA1UECxMFU0NDQkExFDASBgNVBAsT\n" +
            "C0VudGVycHJpc2VzMS0wKwYDVQQDFCQwNDFAWldIQ0NCQDgwMDAwMDAzNjUwMDAw\n" +
            "MDNAMDAwMTE5NjQwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBALEkP/SX/dkH\n" +
            "/sFn+7AyFINFa3yh0p3vusGN/pStBcktYLj6raWrWsD1EVVggPDwJsiaZbPFpWmY\n" +
            "i4vz/f2zwqYh9B+X1Sm11S0yIl+ASY+XHVWN9/uqMxrO71pjd5i68WyL/c9BweTx\n" +
            "tfPXxo4xFbcsG1JOxK+haPyN1ZIhOYlBAgMBAAGjggGcMIIBmDAfBgNVHSMEGDAW\n" +
            "gBTwje2zQbv77wgeVQLDMTfvPBROzTAdBgNVHQ4EFgQUHTHIojhpn/PDg+gJY3V0\n" +
            "TPzmnuYwCwYDVR0PBAQDAgTwMAwGA1UdEwQFMAMBAQAwOwYDVR0lBDQwMgYIKwYB\n" +
            "BQUHAwEGCCsGAQUFBwMCBggrBgEFBQcDAwYIKwYBBQUHAwQGCCsGAQUFBwMIMIH9\n" +
            "BgNVHR8EgfUwgfIwVqBUoFKkUDBOMQswCQYDVQQGEwJDTjEbMBkGA1UEChMSQ0ZD\n" +
            "QSBPcGVyYXRpb24gQ0EyMQwwCgYDVQQLEwNDUkwxFDASBgNVBAMTC2NybDEwNF85\n" +
            "NTg4MIGXoIGUoIGRhoGObGRhcDovL2NlcnQ4NjMuY2ZjYS5jb20uY246Mzg5L0NO\n" +
            "PWNybDEwNF85NTg4LE9VPUNSTCxPPUNGQ0EgT3BlcmF0aW9uIENBMixDPUNOP2Nl\n" +
            "cnRpZmljYXRlUmV2b2NhdGlvbkxpc3Q/YmFzZT9vYmplY3RjbGFzcz1jUkxEaXN0\n" +
            "cmlidXRpb25Qb2ludDANBgkqhkiG9w0BAQUFAAOBgQAtIzaePJ40Dh8KdTrLEUBe\n" +
            "lzMMXBOeFzwJ0/TXC/gZXSAOL8KgYln3rkMVEcA5snCkqN3QEAcrJ/wNO+yEexp6\n" +
            "Oa7b6HO6ZStTOrz4StTjhKZRNzBnFvqYq6fBxQ1o1tE/CU0pvM/Ni0jRfiF0MdXj\n" +
            "0dBpwBzM4wXWVhk1n7Sseg==\n" +
            "-----END CERTIFICATE-----\n";
    // ---------------------------------密码输入公钥
    public static String PASSWORD_PUBLIC_KEY = "-----BEGIN CERTIFICATE-----\n" +
            "MIIBITANBgkqhkiG9w0BAQEFAAOCAQ4AMIIBCQKCAQB7n/9103f/CzXr/Uf+Pt85" +
            "W5zxSAUwj7XPoO/Noz6k+GNU6otLG/Y85Ta/qXxCS/rMy/GimyjRtUM9egtRw0ik" +
            "1fJZYEk0zIkDcYZU83iIkKOVC534FYKPabWlEcqt0E/8pKgA/d0hHBHV6x8aTE9K" +
            "jiWCvX4RuNbmCvT/LvHbEhEfXzsGtu85xOYTiaFE7MaMEden1kyT+2orsfN5VbB7" +
            "eUuw05rgzqkK9EGFrElKuJSAbavTDd+XhkDeDV0eRSlU+nQ08rwEy8A0U31ejIbJ" +
            "U1By6Au5t0yK19jhR7Y4Iu2EJje4yHg5taB2E+c3uBcntiVHJbw9yGU1n9q8I5eP" +
            "AgMBAAE=" +
            "-----END CERTIFICATE-----\n";

    //  ssl证书
    public static String MESSAGE_SSL = "-----BEGIN CERTIFICATE-----\n" +
            "YOUR_SSL_KEY" +
            "-----END CERTIFICATE-----";

}
