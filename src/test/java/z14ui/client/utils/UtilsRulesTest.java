package z14ui.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;

import z14ui.client.rest.model.Catalog;
import z14ui.client.rest.model.Customer;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void twoDecimalsFormatAndItsInverse() {
        NumberUtils numberUtils = new NumberUtils();
        assertEquals("4,50", numberUtils.formatTwoDecimals(new BigDecimal(450 / 100d)));
        assertEquals("12,35", numberUtils.formatTwoDecimals(new BigDecimal(12.345)));
        assertEquals(0, new BigDecimal("4.50").compareTo(numberUtils.desformatTwoDecimals("4,50")));
        BigDecimal total = numberUtils.desformatTwoDecimals("0,00").add(new BigDecimal("4.5"));
        assertEquals("4,50", numberUtils.formatTwoDecimals(total));
    }

    @Test
    public void customerTokenVerifiesWithThePublishedPublicKey() throws Exception {
        KeyPairUtils keyPairUtils = new KeyPairUtils();
        Customer customer = new Customer();
        customer.setPhone("600000000");
        customer.setPrivateKey(keyPairUtils.createPrivateKey());

        String[] parts = JWTBuilder.createJWToken(customer).split("\\.");
        assertEquals(3, parts.length);
        String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
        assertTrue(payload, payload.contains("\"sub\":\"600000000\""));

        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(keyPairUtils.createPublicKey(), Base64.DEFAULT))));
        signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
        assertTrue(signature.verify(Base64.decode(parts[2], Base64.URL_SAFE)));
    }

    @Test
    public void expirationCutoffReadsDaysMonthsAndMilliseconds() {
        Calendar days = DateUtils.getToday();
        days.add(Calendar.DAY_OF_MONTH, 3);
        assertEquals(days.getTimeInMillis(), DateUtils.obtenerMilisegundosTicketsCaducos(catalog("3", "DAYS")));

        Calendar months = DateUtils.getToday();
        months.add(Calendar.MONTH, 2);
        assertEquals(months.getTimeInMillis(), DateUtils.obtenerMilisegundosTicketsCaducos(catalog("2", "MONTHS")));

        assertEquals(86400000L, DateUtils.obtenerMilisegundosTicketsCaducos(catalog("86400000", "MILLISECONDS")));
    }

    @Test
    public void listWithNoRowsCollapsesToNoHeight() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1));
        list.setDividerHeight(2);
        HeightUtils.setListViewHeightBasedOnChildren(list);
        assertEquals(0, list.getLayoutParams().height);
    }

    private static Catalog catalog(String value, String unitType) {
        Catalog catalog = new Catalog();
        catalog.setValue(value);
        catalog.setUnitType(unitType);
        return catalog;
    }
}
