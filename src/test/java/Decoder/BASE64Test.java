package Decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bank passwords and ID numbers go through DES and Base64 and come back. */
@RunWith(RobolectricTestRunner.class)
public class BASE64Test {

    @Test
    public void desBase64RoundTripThroughBankEncryptUtil() throws Exception {
        String password = "123456";
        String encoded = EncryptUtil.encode(password);
        assertNotEquals(password, encoded);
        assertEquals(password, EncryptUtil.decode(encoded));

        // long values are wrapped into 76-character lines, and the decoder reads them back
        String address = "北京市朝阳区某某路某某号某某大厦十二层一二零三室收货人张三电话一三八零零零零零零零一";
        String wrapped = EncryptUtil.encode(address);
        assertTrue(wrapped.contains("\n"));
        assertEquals(76, wrapped.indexOf('\n'));
        assertEquals(address, EncryptUtil.decode(wrapped));
    }
}
