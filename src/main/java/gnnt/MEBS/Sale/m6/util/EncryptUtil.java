package gnnt.MEBS.Sale.m6.util;

/**
 * Encodes the ID card and phone numbers sent in address and delivery requests. The funds module's
 * EncryptUtil does this work; its static encode/decode are reached through this class.
 */
public class EncryptUtil extends gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil {
}
