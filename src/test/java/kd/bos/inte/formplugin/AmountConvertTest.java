/*
 * Drives the amount-conversion template form, its list and its preview form through the console
 * client, seeding currencies, templates and entry rows with raw SQL first. FormTestSupport empties
 * every table before each test, so the seeded ids such as 1L can be relied on. Results are read
 * from the model, from the database through column, and from the lines the client has shown.
 */
package kd.bos.inte.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.form.AbstractFormView;
import kd.bos.form.control.Label;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;

class AmountConvertTest extends FormTestSupport {

    /**
     * Inserts without column lists, so the values follow each table's declared column order:
     * currency 1 is USD, template 1 is EN and already enabled, and its one entry row links
     * currency 1 to the unit names dollars and cents.
     */
    private static void enabledEnglishTemplate() {
        sql("INSERT INTO bd_currency VALUES (1, 'USD', 'US Dollar', '$')");
        sql("INSERT INTO inte_amount_converttpl VALUES (1, 'EN', TRUE)");
        sql("INSERT INTO inte_amount_converttpl_entryentity VALUES (1, 1, 1, 'dollars', 'cents')");
    }

    /**
     * An empty start matches any error line from the template form, because every string starts
     * with the empty string.
     */
    private boolean errorShown(String start) {
        return client.getShown().stream().anyMatch(line -> line.startsWith("[inte_amount_converttpl] error: " + start));
    }

    @Test
    void templateFormUpperCasesChecksTheCodeAndTheEnabledLanguageAndOpensThePreview() {
        enabledEnglishTemplate();
        FormView form = client.open("inte_amount_converttpl", null);
        form.itemClick("preview");
        // The template has no stored row yet, so the expected outcome is the disabled-preview
        // message rather than a new form.
        assertTrue(shown("[inte_amount_converttpl] preview is disabled"));

        form.getModel().setValue("langnumber", "xx");
        assertEquals("XX", form.getModel().getValue("langnumber"));
        assertFalse(form.invokeOperation("save").isSuccess());
        assertTrue(errorShown(""));

        form.getModel().setValue("langnumber", "en");
        form.getModel().createNewEntryRow("entryentity");
        form.getModel().setValue("currency", 1L, 0);
        assertTrue(form.invokeOperation("save").isSuccess());
        // This second EN template saves but cannot be enabled while template 1 is enabled for EN;
        // the error line begins with the clashing code.
        assertFalse(form.invokeOperation("enable").isSuccess());
        assertTrue(errorShown("EN"));
        form.itemClick("preview");
        assertEquals("inte_amount_preview", client.current().getFormId());
        // The preview is expected to receive the saved template's primary key under
        // amountConvertTplPK.
        assertEquals(form.getModel().getDataEntity().getPkValue(),
                client.current().getFormShowParameter().getCustomParams().get("amountConvertTplPK"));
    }

    @Test
    void storedEnabledTemplateDoesNotClashWithItself() {
        enabledEnglishTemplate();
        FormView form = client.open("inte_amount_converttpl", 1L);
        // Template 1 is itself the enabled EN row, so enabling it again must succeed: the clash
        // check has to skip the template being enabled.
        assertTrue(form.invokeOperation("enable").isSuccess());
        form.itemClick("preview");
        assertEquals("inte_amount_preview", client.current().getFormId());
    }

    @Test
    void previewSpellsTheAmountOutUnderTheTemplateAndFollowsTheFlagAndSubUnit() {
        sql("INSERT INTO bd_currency VALUES (1, 'USD', 'US Dollar', '$'), (2, 'JPY', 'Yen', 'Y'), (3, '', 'Blank', 'B')");
        sql("INSERT INTO inte_amount_converttpl VALUES (1, 'EN', TRUE)");
        sql("INSERT INTO inte_amount_converttpl_entryentity VALUES (1, 1, 1, 'dollars', 'cents'), (2, 1, 2, 'yen', ''),"
                + " (3, 1, 3, 'b', ''), (4, 1, NULL, '', '')");
        client.open("inte_amount_converttpl", 1L).itemClick("preview");
        AbstractFormView preview = client.current();
        ComboEdit currency = preview.getControl("currency");
        // Currency 3 has a blank code and entry row 4 has no currency, so only USD and JPY are
        // expected in the combo.
        assertEquals(List.of("USD", "JPY"), currency.getComboItems().stream().map(ComboItem::getValue).collect(Collectors.toList()));
        Label result = preview.getControl("previewresult");
        assertEquals("zero", result.getText());
        // Each case shows one panel, read off the hidden list: nottranscurrency while the flag is
        // off, transcurrency with a sub-unit, transcurrency2 for a currency without one.
        assertTrue(preview.describe().contains("  hidden: transcurrency, transcurrency2"));

        // Traced: with the flag off, 123.45 reads its decimals after the point; with the flag on
        // and USD, the entry's dollars and cents are used; JPY's sub-unit is empty, so the
        // decimals fall back to the point wording, with yen appended.
        preview.getModel().setValue("amount", new BigDecimal("123.45"));
        assertEquals("one hundred twenty-three point four five", result.getText());
        preview.getModel().setValue("istranscurrency", true);
        assertEquals("one hundred twenty-three dollars forty-five cents", result.getText());
        assertTrue(preview.describe().contains("  hidden: nottranscurrency, transcurrency2"));
        preview.getModel().setValue("currency", "JPY");
        assertEquals("one hundred twenty-three point four five yen", result.getText());
        assertTrue(preview.describe().contains("  hidden: nottranscurrency, transcurrency"));

        sql("INSERT INTO inte_amount_converttpl VALUES (2, 'DE', FALSE)");
        sql("INSERT INTO inte_amount_converttpl_entryentity VALUES (5, 2, NULL, '', '')");
        // Template 2 is disabled and its only entry row has no currency, yet the preview must
        // still open.
        client.open("inte_amount_converttpl", 2L).itemClick("preview");
        assertEquals("inte_amount_preview", client.current().getFormId());
    }

    @Test
    void listEnableDropsLanguagesThatClashWithinTheSelectionOrWithAnEnabledTemplate() {
        sql("INSERT INTO inte_amount_converttpl VALUES (1, 'EN', FALSE), (2, 'EN', FALSE), (3, 'FR', FALSE),"
                + " (4, 'FR', TRUE), (5, 'DE', FALSE), (6, 'EN', FALSE)");
        ListView list = client.openList("inte_amount_converttpl");
        list.select(1L, 2L, 3L, 5L, 6L);
        list.invokeOperation("enable");
        // Traced: EN occurs three times in the selection (1, 2, 6), and all three are dropped; FR
        // 3 clashes with the enabled FR 4; DE 5 stands alone and is enabled, leaving ids 4 and 5.
        assertEquals(List.of(4L, 5L), column("SELECT id FROM inte_amount_converttpl WHERE enable ORDER BY id"));
        assertTrue(errorShown(""));
        assertFalse(client.getShown().stream().anyMatch(line -> line.contains("success")));
    }
}
