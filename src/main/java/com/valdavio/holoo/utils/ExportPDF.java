/*
 * Builds right-to-left PDF reports from lists of finance records and saves them to a given path.
 * Each public export method follows the same sequence: it picks the price column header from the
 * currency setting and resolves the header strings. It adds a centered title line with today's
 * Persian date, then fills a table with one row per input item, using data-service lookups for
 * category paths and account titles, and hands the title and table to writeToPDFFile. All cells
 * share the static font loaded once in the static initializer. A success toast is posted to the UI
 * thread only when the file was written.
 */
package com.valdavio.holoo.utils;

import android.content.res.Resources;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.dataservice.IPaymentDataService;
import com.valdavio.holoo.models.Account;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.AccountDetails_BankIcon;
import com.valdavio.holoo.models.Check;
import com.valdavio.holoo.models.Checks_BankIcon;
import com.valdavio.holoo.models.GroupAccountDetail;
import com.valdavio.holoo.models.Loan_BankIcon;
import com.valdavio.holoo.models.Payment_BankIcon;
import com.valdavio.holoo.models.settings.GlobalSetting;

import ir.jalderia.tncFramework.Utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class ExportPDF {
    /**
     * Shared by every cell in every report; initFont assigns it in both its success and fallback
     * branches.
     */
    private static Font font;

    static {
        // Runs once when the class is first loaded, before any export method can build a cell.
        initFont();
    }

    /**
     * Writes account-detail records as a five-column table: full category path (parent titles
     * joined by " - "), amount, Persian date, account title and description. The amount cell is
     * the formatted sum Income + Expense, so a row with Income 0 and Expense 50000 shows
     * formatNumber(50000).
     */
    public static void ExportAccountDetails(ArrayList<AccountDetails_BankIcon> data, String path, String title) {
        ICategoryDataService categoryDataService = Kernel.Get(ICategoryDataService.class);
        IAccountDataService accountDataService = Kernel.Get(IAccountDataService.class);

        // Currency 0 selects the Rial header and any other value selects Toman; only the header
        // text changes, the amounts below are written as stored.
        int priceTitleRes = Kernel.GetSetting(GlobalSetting.class).Currency == 0 ? R.string.txtPrice_Rial : R.string.txtPrice_Toman;
        String[] tableHeaderTitles = getStringArray(R.string.txtCategory, priceTitleRes, R.string.txtDate, R.string.txtAccountName, R.string.txtDescription);

        // Order matters: the title element is added first so it appears above the table in the
        // PDF.
        ArrayList<Element> elements = new ArrayList<>(2);
        elements.add(generatePhraseNode(title + " (" + DateCst.ToPersianDays(new DateTime()) + ")"));
        // The header strings become the first row and fix the column count at five, so each
        // addToTable call below must pass exactly five values to keep cells under their headers.
        PdfPTable table = generateTableNode(tableHeaderTitles);
        elements.add(table);

        for (AccountDetails item : data) {
            // Each row costs one category lookup and one account lookup against the data services.
            String category = categoryDataService.getAllParentTitle(item.CategoryID, " - ");
            Account account = accountDataService.get(item.AccountID);
            addToTable(table, Element.ALIGN_CENTER, category, Utils.formatNumber(item.Income + item.Expense), DateCst.ToPersianSqlite(item.Date), account.Title, item.Description);
        }

        // On failure the method returns with no toast. runOnUiThread is needed because a Toast
        // must be shown from the UI thread even when the export itself runs on a worker thread.
        if (writeToPDFFile(path, elements)) {
            MyActivity.CurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Resources resources = MyActivity.CurrentActivity.getResources();
                    Toast.makeText(MyActivity.CurrentActivity, PersianReshapeHoloo.reshape(resources.getString(R.string.DBSaved)), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Writes cheques as seven columns. CheckType 0 gives the paying-cheque label and any other
     * value the received-cheque label, an empty Payee is shown as the noValue text, and the status
     * column comes from GetCheckStatus.
     */
    public static void ExportChecks(ArrayList<Checks_BankIcon> data, String path, String title) {
        IAccountDataService accountDataService = Kernel.Get(IAccountDataService.class);

        int priceTitleRes = Kernel.GetSetting(GlobalSetting.class).Currency == 0 ? R.string.txtPrice_Rial : R.string.txtPrice_Toman;
        String[] tableHeaderTitles = getStringArray(priceTitleRes, R.string.txtChequeType, R.string.txtIssuanceDate, R.string.txtUsanceDate, R.string.txtAccountName, R.string.txtPersonName, R.string.txtChequeStatuse);

        ArrayList<Element> elements = new ArrayList<>(2);
        elements.add(generatePhraseNode(title + " (" + DateCst.ToPersianDays(new DateTime()) + ")"));
        PdfPTable table = generateTableNode(tableHeaderTitles);
        elements.add(table);

        // Resources are fetched once outside the loop and reused for every row.
        Resources resources = MyActivity.CurrentActivity.getResources();
        for (Check item : data) {
            Account account = accountDataService.get(item.AccountID);
            addToTable(table, Element.ALIGN_CENTER, Utils.formatNumber(item.Amount),
                    item.CheckType == 0 ? resources.getString(R.string.PayCheck_Transaction) : resources.getString(R.string.RecievedCheck_Transaction),
                    DateCst.ToPersianSqlite(item.IssueDate),
                    DateCst.ToPersianSqlite(item.DueDate),
                    account.Title, item.Payee.length() > 0 ? item.Payee : resources.getString(R.string.noValue),
                    GetCheckStatus(item.CheckStatus));
        }

        if (writeToPDFFile(path, elements)) {
            MyActivity.CurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Resources resources = MyActivity.CurrentActivity.getResources();
                    Toast.makeText(MyActivity.CurrentActivity, PersianReshapeHoloo.reshape(resources.getString(R.string.DBSaved)), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Grouped variant with only category path, summed amount and date, so no account lookup is
     * needed per row.
     */
    public static void ExportGroupAccountDetails(ArrayList<GroupAccountDetail> data, String path, String title) {
        ICategoryDataService categoryDataService = Kernel.Get(ICategoryDataService.class);

        int priceTitleRes = Kernel.GetSetting(GlobalSetting.class).Currency == 0 ? R.string.txtPrice_Rial : R.string.txtPrice_Toman;
        String[] tableHeaderTitles = getStringArray(R.string.txtCategory, priceTitleRes, R.string.txtDate);

        ArrayList<Element> elements = new ArrayList<>(2);
        elements.add(generatePhraseNode(title + " (" + DateCst.ToPersianDays(new DateTime()) + ")"));
        PdfPTable table = generateTableNode(tableHeaderTitles);
        elements.add(table);

        for (GroupAccountDetail item : data) {
            String category = categoryDataService.getAllParentTitle(item.CategoryID, " - ");
            addToTable(table, Element.ALIGN_CENTER, category, Utils.formatNumber(item.Income + item.Expense), DateCst.ToPersianSqlite(item.Date));
        }

        if (writeToPDFFile(path, elements)) {
            MyActivity.CurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Resources resources = MyActivity.CurrentActivity.getResources();
                    Toast.makeText(MyActivity.CurrentActivity, PersianReshapeHoloo.reshape(resources.getString(R.string.DBSaved)), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Same layout as ExportAccountDetails except that the first column holds the text from
     * accountDetailsDataService.GetTransactionType instead of the category path.
     */
    public static void ExportAccountTransaction(ArrayList<AccountDetails> data, String path, String title) {
        IAccountDataService accountDataService = Kernel.Get(IAccountDataService.class);
        IAccountDetailsDataService accountDetailsDataService = Kernel.Get(IAccountDetailsDataService.class);

        int priceTitleRes = Kernel.GetSetting(GlobalSetting.class).Currency == 0 ? R.string.txtPrice_Rial : R.string.txtPrice_Toman;
        String[] tableHeaderTitles = getStringArray(R.string.txtTransactionType, priceTitleRes, R.string.txtDate, R.string.txtAccountName, R.string.txtDescription);

        ArrayList<Element> elements = new ArrayList<>(2);
        elements.add(generatePhraseNode(title + " (" + DateCst.ToPersianDays(new DateTime()) + ")"));
        PdfPTable table = generateTableNode(tableHeaderTitles);
        elements.add(table);

        for (AccountDetails item : data) {
            Account account = accountDataService.get(item.AccountID);
            String transactionType = accountDetailsDataService.GetTransactionType(item);
            addToTable(table, Element.ALIGN_CENTER, transactionType, Utils.formatNumber(item.Income + item.Expense), DateCst.ToPersianSqlite(item.Date), account.Title, item.Description);
        }

        if (writeToPDFFile(path, elements)) {
            MyActivity.CurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Resources resources = MyActivity.CurrentActivity.getResources();
                    Toast.makeText(MyActivity.CurrentActivity, PersianReshapeHoloo.reshape(resources.getString(R.string.DBSaved)), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Payment report with six columns; Amount is written through String.valueOf rather than
     * formatNumber. The payee cell uses BankName when BankIcon is non-null and non-empty,
     * otherwise PersonName, and PayType true selects the IncomeLoan label.
     */
    public static void ExportReportPayments(ArrayList<Payment_BankIcon> payments, String path, String title) {
        ICategoryDataService categoryDataService = Kernel.Get(ICategoryDataService.class);

        int priceTitleRes = Kernel.GetSetting(GlobalSetting.class).Currency == 0 ? R.string.txtPrice_Rial : R.string.txtPrice_Toman;
        String[] tableHeaderTitles = getStringArray(priceTitleRes, R.string.txtConcern, R.string.txtIssuanceDate, R.string.txtRefundType, R.string.txtPayTo, R.string.txtLoanPaymentType);

        ArrayList<Element> elements = new ArrayList<>(2);
        elements.add(generatePhraseNode(title + " (" + DateCst.ToPersianDays(new DateTime()) + ")"));
        PdfPTable table = generateTableNode(tableHeaderTitles);
        elements.add(table);

        Resources resources = MyActivity.CurrentActivity.getResources();
        for (Payment_BankIcon item : payments) {
            String category = categoryDataService.getAllParentTitle(item.CategoryID, " - ");
            addToTable(table, Element.ALIGN_CENTER, String.valueOf(item.Amount),
                    category,
                    DateCst.ToPersianSqlite(item.DueDate),
                    GetPayRefundType(item.RefundType),
                    (item.BankIcon != null && !item.BankIcon.isEmpty()) ? item.BankName : item.PersonName,
                    item.PayType ? resources.getString(R.string.IncomeLoan) : resources.getString(R.string.ExpenseLoan));
        }

        if (writeToPDFFile(path, elements)) {
            MyActivity.CurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Resources resources = MyActivity.CurrentActivity.getResources();
                    Toast.makeText(MyActivity.CurrentActivity, PersianReshapeHoloo.reshape(resources.getString(R.string.DBSaved)), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Loan report with eight columns; the last two are the loan's Count and the number of its
     * payments that GetNotPayedCountByParent reports as unpaid for the loan ID.
     */
    public static void ExportLoans(ArrayList<Loan_BankIcon> loans, String path, String title) {
        ICategoryDataService categoryDataService = Kernel.Get(ICategoryDataService.class);
        IPaymentDataService paymentDataService = Kernel.Get(IPaymentDataService.class);

        int priceTitleRes = Kernel.GetSetting(GlobalSetting.class).Currency == 0 ? R.string.txtPrice_Rial : R.string.txtPrice_Toman;
        String[] tableHeaderTitles = getStringArray(priceTitleRes, R.string.txtConcern, R.string.txtIssuanceDate, R.string.txtRefundType, R.string.txtPayTo, R.string.txtLoanPaymentType, R.string.txtTotalLoanPayments, R.string.txtRestLoanPayments);

        ArrayList<Element> elements = new ArrayList<>(2);
        elements.add(generatePhraseNode(title + " (" + DateCst.ToPersianDays(new DateTime()) + ")"));
        PdfPTable table = generateTableNode(tableHeaderTitles);
        elements.add(table);

        Resources resources = MyActivity.CurrentActivity.getResources();
        for (Loan_BankIcon item : loans) {
            String category = categoryDataService.getAllParentTitle(item.CategoryID, " - ");
            // Stays null when RefundType is outside 0 to 2 and is then passed on as that cell's
            // text.
            String refundTypeText = null;
            switch (item.RefundType) {
                case 0: // daily
                    refundTypeText = MyActivity.CurrentActivity.getResources().getString(R.string.Daily);
                    break;
                case 1: // weekly
                    // For weekly loans DueDate indexes PersianDateConverter.weekdays_g to get the
                    // weekday name, and the "$" in the EveryWeek text is replaced: RefundCount 1
                    // gives "", RefundCount 3 gives " 3".
                    refundTypeText = PersianDateConverter.weekdays_g[item.DueDate].toString() + " " +
                            Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.EveryWeek).replace("$", (item.RefundCount == 1) ? "" : " " + item.RefundCount));
                    break;
                case 2: // monthly
                    // Monthly text is DueDate followed directly by EveryMonth with the same "$"
                    // replacement; unlike the weekly case it is not passed through
                    // Persian.reshape.
                    refundTypeText = item.DueDate.toString() + MyActivity.CurrentActivity
                            .getResources().getString(R.string.EveryMonth).replace("$", (item.RefundCount == 1) ? "" : " " + item.RefundCount);
                    break;
            }

            addToTable(table, Element.ALIGN_CENTER, String.valueOf(item.Amount),
                    category,
                    refundTypeText,
                    GetPayRefundType(item.RefundType),
                    (item.BankIcon != null && !item.BankIcon.isEmpty()) ? item.BankName : item.PersonName,
                    item.LoanType ? resources.getString(R.string.IncomeLoan) : resources.getString(R.string.ExpenseLoan),
                    item.Count.toString(),
                    String.valueOf(paymentDataService.GetNotPayedCountByParent(item.ID)));
        }

        if (writeToPDFFile(path, elements)) {
            MyActivity.CurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Resources resources = MyActivity.CurrentActivity.getResources();
                    Toast.makeText(MyActivity.CurrentActivity, PersianReshapeHoloo.reshape(resources.getString(R.string.DBSaved)), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Payment list with seven columns, including a surcharge column whose header also depends on
     * the currency setting. A null PayedDate shows the noValue text.
     */
    public static void ExportPayments(ArrayList<Payment_BankIcon> payments, String path, String title) {
        ICategoryDataService categoryDataService = Kernel.Get(ICategoryDataService.class);
        IAccountDataService accountDataService = Kernel.Get(IAccountDataService.class);

        // The setting is read once and reused for both currency-dependent headers.
        GlobalSetting globalSetting = Kernel.GetSetting(GlobalSetting.class);

        int priceTitleRes = globalSetting.Currency == 0 ? R.string.txtPrice_Rial : R.string.txtPrice_Toman;
        int fineTitleRes = globalSetting.Currency == 0 ? R.string.txtSurcharge_Rial : R.string.txtSurcharge_Toman;
        // Header ids are kept in order in an int array and passed to the varargs getStringArray;
        // this order defines the columns.
        int[] tableHeaderTitles = {priceTitleRes, R.string.txtConcern, R.string.txtPayTo, R.string.txtIssuanceDate, R.string.txtRefundDate, R.string.txtPayFromAccount, fineTitleRes};
        String[] str_tableHeaderTitles = getStringArray(tableHeaderTitles);


        ArrayList<Element> elements = new ArrayList<>(2);
        elements.add(generatePhraseNode(title + " (" + DateCst.ToPersianDays(new DateTime()) + ")"));
        PdfPTable table = generateTableNode(str_tableHeaderTitles);
        elements.add(table);

        Resources resources = MyActivity.CurrentActivity.getResources();

        for (Payment_BankIcon item : payments) {
            String category = categoryDataService.getAllParentTitle(item.CategoryID, " - ");
            // The AccountID null check runs before the > 0 comparison so unboxing never sees null;
            // null or non-positive ids show noValue without a lookup.
            addToTable(table, Element.ALIGN_CENTER,
                    String.valueOf(item.Amount),
                    category,
                    (item.BankIcon != null && !item.BankIcon.isEmpty()) ? item.BankName : item.PersonName,
                    DateCst.ToPersianSqlite(item.DueDate),
                    (item.PayedDate != null) ? DateCst.ToPersianSqlite(item.PayedDate) : resources.getString(R.string.noValue),
                    (item.AccountID != null && item.AccountID > 0) ? accountDataService.get(item.AccountID).Title : resources.getString(R.string.noValue),
                    Utils.formatNumber(item.FineAmount));
        }


        if (writeToPDFFile(path, elements)) {
            MyActivity.CurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Resources resources = MyActivity.CurrentActivity.getResources();
                    Toast.makeText(MyActivity.CurrentActivity, PersianReshapeHoloo.reshape(resources.getString(R.string.DBSaved)), Toast.LENGTH_LONG).show();
                }
            });
        }

    }


    /**
     * Maps refund type 0, 1 and 2 to the Daily, Weekly and Monthly labels; any other value returns
     * null.
     */
    private static String GetPayRefundType(int refundType) {
        switch (refundType) {
            case 0:
                return MyActivity.CurrentActivity.getResources().getString(R.string.Daily);
            case 1:
                return MyActivity.CurrentActivity.getResources().getString(R.string.Weekly);
            case 2:
                return MyActivity.CurrentActivity.getResources().getString(R.string.Monthly);
        }
        return null;
    }

    /**
     * Maps cheque status codes 0 to 4 to labels, with 0 shown as the generic noValue text; any
     * other code returns null.
     */
    private static String GetCheckStatus(int status) {
        switch (status) {
            case 0:
                return MyActivity.CurrentActivity.getResources().getString(R.string.noValue);
            case 1:
                return MyActivity.CurrentActivity.getResources().getString(R.string.IsPass);
            case 2:
                return MyActivity.CurrentActivity.getResources().getString(R.string.NotPass);
            case 3:
                return MyActivity.CurrentActivity.getResources().getString(R.string.ReturnedCheck);
            case 4:
                return MyActivity.CurrentActivity.getResources().getString(R.string.ToAccount_Check);
        }
        return null;
    }


    /**
     * Writes the elements in list order into a new A4 document at path, replacing any existing
     * file. It returns true after close and false if the file cannot be opened, for example
     * because its directory is missing, or if iText rejects an element.
     */
    private static boolean writeToPDFFile(String path, ArrayList<Element> elements) {
        try {
            // Create Document
            Document document = new Document(PageSize.A4);
            // The writer must be attached before open(), otherwise the document has no output to
            // write to.
            PdfWriter.getInstance(document, new FileOutputStream(path));
            document.open();

            for (Element element : elements) {
                document.add(element);
            }

            // close() finishes the PDF structure; without it the file on disk is incomplete.
            document.close();
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } catch (DocumentException e) {
            return false;
        }
    }

    /**
     * Resolves each resource id in order, so result[i] is the string for data[i]; no ids give an
     * empty array.
     */
    private static String[] getStringArray(int... data) {
        String[] result = new String[data.length];
        Resources resources = MyActivity.CurrentActivity.getResources();
        for (int i = 0; i < data.length; i++) {
            result[i] = resources.getString(data[i]);
        }
        return result;
    }

    /**
     * Appends one styled cell per string. PdfPTable starts a new row after as many cells as it has
     * columns, so five values on a five-column table form exactly one row.
     */
    private static void addToTable(PdfPTable table, int horizontalAlignment, String... data) {
        for (String item : data) {
            PdfPCell cell = new PdfPCell(new Phrase(item, font));
            cell.setHorizontalAlignment(horizontalAlignment); //Set horizontal alignment
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);  //Set vertical alignment
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);  //Set rtl
            cell.setPaddingBottom(10);
            table.addCell(cell);
        }
    }

    /**
     * Same cell styling as addToTable plus an explicit border mask, such as Rectangle.NO_BORDER
     * for invisible borders.
     */
    private static void addToTableWithCustomBorder(PdfPTable table, int border, int horizontalAlignment, String... data) {
        for (String item : data) {
            PdfPCell cell = new PdfPCell(new Phrase(item, font));
            cell.setHorizontalAlignment(horizontalAlignment); //Set horizontal alignment
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);  //Set vertical alignment
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);  //Set rtl
            cell.setPaddingBottom(10);
            cell.setBorder(border);
            table.addCell(cell);
        }
    }

    /**
     * Wraps the title in a single borderless, centered one-column table so it gets the same RTL
     * run direction and font as the table cells.
     */
    private static Element generatePhraseNode(String text) {
        PdfPTable table = new PdfPTable(1);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        addToTableWithCustomBorder(table, Rectangle.NO_BORDER, Element.ALIGN_CENTER, text);

        return table;
    }

    /**
     * The column count comes from the header count, and the headers become the first row with
     * ordinary cell styling.
     */
    private static PdfPTable generateTableNode(String[] headers) {
        PdfPTable table = generateTableNode(headers.length);
        addToTable(table, Element.ALIGN_CENTER, headers);
        return table;
    }

    private static PdfPTable generateTableNode(int headerCount) {
        PdfPTable table = new PdfPTable(headerCount);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        return table;
    }


    /**
     * Loads the Arabic TTF as a resource under "assets/" with IDENTITY_H encoding and embedding
     * on, so Persian glyphs are stored in the PDF. If loading fails it falls back to 12pt black
     * Helvetica, a standard font without Arabic glyphs.
     */
    private static void initFont() {
        BaseFont bf;
        try {
            bf = BaseFont.createFont("assets/AdobeArabic-Bold.ttf", BaseFont.IDENTITY_H, true);
            font = new Font(bf, 12);
        } catch (DocumentException | IOException e1) {
            font = new Font(Font.FontFamily.HELVETICA, 12, Font.NORMAL, BaseColor.BLACK);
        }
    }
}
