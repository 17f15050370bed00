/*
 * Adapts a list of ApplicationToken objects to an eCatcher table. The constructor stores the list
 * and controller and builds the columns; getRowCount and getValueAt read rows from that list;
 * refresh swaps in a new list and tells listeners to reload. Each cell is chosen by its column id
 * string, so the ids used in buildColumn must match the cases in getValueAt. The device-pool
 * column exists only when the controller reports Pro, and its cell looks the pool up in the
 * controller's pool model by the token's pool id.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.apitokens;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationToken;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;
import biz.belralia.talk2m.ecatcherPro.model.IPool;
import biz.belralia.utils.text.DateUtils;

import java.util.List;
import java.util.OptionalInt;
import java.util.Vector;
import java.util.stream.IntStream;

/**
 *
 * Table model to represent a list of API tokens
 * 
 */
public class ApiTokenTableModel extends EcatcherTableModel<ApplicationToken> {

    /**
     * Row source. refresh replaces it as a whole, and it is the same list object handed in by the
     * caller and returned by getApiTokens.
     */
    private List<ApplicationToken> apiTokens;
    private IController controller;

    /**
     * Column ids, used both when building ColumnInfo entries and as switch labels in getValueAt.
     */
    protected static final String NAME = "name";
    protected static final String KEY_PREFIX = "key_prefix";
    protected static final String DEVICE_POOL = "device_pool";
    protected static final String API = "api";
    protected static final String LAST_USED = "last_used";

    /**
     * dynamic build the columns
     *
     * @param apiTokens list of api to represent
     * @param controller
     */
    public ApiTokenTableModel(List<ApplicationToken> apiTokens, IController controller) {
        this.apiTokens = apiTokens;
        this.controller = controller;
        super.setColumns(buildColumn());
    }

    /**
     * Builds the columns in display order: name, key prefix, device pool, API, last used. Without
     * Pro the device-pool column is left out, so the columns after it move left by one.
     */
    private Vector<ColumnInfo> buildColumn() {
        final Vector<ColumnInfo> columns = new Vector<>();
        columns.add(new ColumnInfo(NAME, Messages.getString("CommonText.Name"), String.class, 20));
        columns.add(new ColumnInfo(KEY_PREFIX, Messages.getString("AccountDetail.apiTokens.keyPrefix"), String.class, 50));
        if (controller.isPro()) {
            columns.add(new ColumnInfo(DEVICE_POOL, Messages.getString("AccountDetail.apiTokens.devicePool"), String.class, 70));
        }
        columns.add(new ColumnInfo(API, Messages.getString("CommonText.API"), String.class, 50));
        columns.add(new ColumnInfo(LAST_USED, Messages.getString("CommonText.LastUsed"), String.class, 30));

        return columns;
    }

    public List<ApplicationToken> getApiTokens() {
        return apiTokens;
    }

    public ApplicationToken getApiTokenAt(int idx) {
        return apiTokens.get(idx);
    }

    /**
     * Matches by name only, so a different token object with the same name is also found.
     */
    public Integer getIndexOfApiToken(ApplicationToken apiToken) {
        return getIndexOfApiToken(apiToken.getName());
    }

    /**
     * Scans the rows from index 0 and returns the first one whose name equals the given name, or
     * null when none matches. For example, with two tokens named "a" at rows 1 and 3, the result
     * is 1.
     */
    public Integer getIndexOfApiToken(String apiTokenName) {
        OptionalInt index
                = IntStream.range(0, apiTokens.size())
                        .filter(i -> apiTokenName.equals(apiTokens.get(i).getName()))
                        .findFirst();
        return index.isPresent() ? index.getAsInt() : null;
    }

    @Override
    protected Object getValueAt(int rowIndex, ColumnInfo colInfo) {
        ApplicationToken token = getApiTokenAt(rowIndex);
        // Catches a null element in the list. An index outside the list fails in List.get before
        // this check is reached.
        if (token == null) {
            return "???";
        }
        switch (colInfo.id) {
            case NAME:
                return token.getName() != null ? token.getName() : "";
            case KEY_PREFIX:
                return (token.getPrefix() != null) ? token.getPrefix() : "";
            case DEVICE_POOL: {
                IPool devicePoolModel = controller.getModel().getPoolModel();
                DevicePoolInfo devicePoolInfo = devicePoolModel.getPoolInfo(token.getDevicesPool());
                return (devicePoolInfo != null) ? devicePoolInfo.getName() : "";
            }
            case API:
                return getApiTypeName(token.getApi());

            case LAST_USED:
                // A token with no last-used date gets an empty cell. Otherwise the date is
                // formatted in the controller's time zone.
                return (token.getLastUsedDate() != null) ? DateUtils.formatDate(token.getLastUsedDate(), Controller.getTimeZone()) : "";

            default:
                return "???";
        }
    }

    @Override
    public ApplicationToken getItemAt(int index) {
        return getApiTokenAt(index);
    }

    /**
     * Type 1 gives the Data Mailbox label and type 2 the M2Web label. Any other value gives the
     * unknown label.
     */
    private String getApiTypeName(int api) {
        switch (api) {
            case 1:
                return Messages.getString("CommonText.DataMailbox");
            case 2:
                return Messages.getString("CommonText.M2Web");

            default:
                return Messages.getString("Model.Unknown");
        }

    }

    @Override
    public int getRowCount() {
        return apiTokens.size();
    }

    /**
     * Replaces the list reference rather than its contents, then fires a full data change so the
     * table asks again for the row count and every cell.
     */
    public void refresh(final List<ApplicationToken> newApiTokenList) {
        this.apiTokens = newApiTokenList;

        fireTableDataChanged();
    }
}
