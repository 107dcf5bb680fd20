/*
 * Shows Bluetooth devices in a ListView whose rows come from an address-keyed LinkedHashMap rather
 * than from ArrayAdapter's own list. addDevice, removeDevice and clearDevices edit the map, and
 * the adapter reads it through getCount and getView, so the screen changes only after refreshList.
 * Each row is a general cell whose click and long-click handlers depend on the current mode,
 * paired or searched. The handlers pass the chosen device to the hosting Context if it implements
 * BluetoothSelectionListener. The height helpers resize the parent LinearLayout to fit all rows or
 * to take the space left over.
 */
package com.ralrero.lib.bluetooth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrero.lib.R;
import com.ralrero.lib.LogHelper;

import java.util.LinkedHashMap;

public class BluetoothListListView extends ListView {

    private static final String m_className = "BluetoothListListView";

    /**
     * Insertion order is display order; adding an address already present replaces its item but
     * keeps its row position.
     */
    private LinkedHashMap<String, BluetoothDeviceItem> m_btDeviceList;

    /**
     * Read when a row is bound, so a mode change only applies to rows bound after the next refresh
     * or scroll.
     */
    private TYPE_LIST m_typeList;

    private enum TYPE_LIST {
        TYPE_PAIRED(1), TYPE_SEARCHED(2);
        private final int intValue;
        private TYPE_LIST(int value) { intValue = value; }
        public int toInt() { return intValue; }
    }

    private BluetoothListArrayAdapter m_btList_arrayAdapter;
    private Context m_context;

    public BluetoothListListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * A recycled view is reused only when it is a general cell; anything else is replaced by a
     * newly inflated one. The listeners are attached again on every bind because a recycled cell
     * may still carry handlers for a different item.
     */
    private static View createCellView(final Context context, int position, final BluetoothDeviceItem item, View cell, TYPE_LIST type) {
        TextView tv_generalcell;
        // Reuse the cell only if it is a general cell
        if (cell == null || cell.getId() != R.id.bluetooth_generalcell) {
            cell = (LinearLayout) LinearLayout.inflate(context, R.layout.view_bluetoothlist_generalcell, null);
        }

        // fill in message
        tv_generalcell = cell.findViewById(R.id.tv_message_generalcell);
        tv_generalcell.setText(item.getConcateName());

        View.OnClickListener onClickListener = null;
        View.OnLongClickListener onLongClickListener = null;
        switch(type){
            case TYPE_PAIRED:
                onClickListener = new OnClickListener(){
                    public void onClick(View arg0) {
                        notifyItemSelected(context, item);
                    }
                };
                onLongClickListener = new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        notifyItemLongSelected(context, item);
                        return true;
                    }
                };
                break;
            // In search results a long click is consumed with no action, so no normal click fires
            // after a long press.
            case TYPE_SEARCHED:
                onClickListener = new OnClickListener(){
                    public void onClick(View arg0) {
                        notifyItemSelected(context, item);
                    }
                };
                onLongClickListener = new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        return true;
                    }
                };
                break;
            default:
                break;
        }
        cell.setOnClickListener(onClickListener);
        cell.setOnLongClickListener(onLongClickListener);
        return cell;
    }

    private void init(Context context, AttributeSet attrs) {
        m_context = context;

        m_typeList = TYPE_LIST.TYPE_PAIRED;

        // Initialize listview
        m_btDeviceList = new LinkedHashMap<String, BluetoothDeviceItem>();

        //create the listview data provider, your custom adapter, and bind them to your listview
        m_btList_arrayAdapter = new BluetoothListArrayAdapter(m_context, -1);
        setAdapter(m_btList_arrayAdapter);

        // Set divider height to zero
        setDividerHeight(0); // No divider between entries
    }

    private class BluetoothListArrayAdapter extends ArrayAdapter<BluetoothDeviceItem> {

        private static final String m_className = "BluetoothListArrayAdapter";

        public BluetoothListArrayAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            // Counts the map, not ArrayAdapter's internal list, which stays empty.
            return m_btDeviceList.size();
        }

        @Override
        public View getView(int position, View cell, ViewGroup parent) {
            // Copies the map values into an array for every row bound, so each bind costs time in
            // proportion to the number of devices; position must be below getCount.
            BluetoothDeviceItem item = (BluetoothDeviceItem)m_btDeviceList.values().toArray()[position];
            cell = createCellView(m_context, position, item, cell, m_typeList);
            return cell;
        }
    }

    /**
     * If the Context does not implement BluetoothSelectionListener, the click does nothing.
     */
    private static void notifyItemSelected(Context context, BluetoothDeviceItem item) {
        if (context instanceof BluetoothSelectionListener) {
            ((BluetoothSelectionListener)context).selectDevice(item.getBluetoothDevice());
        }
    }

    private static void notifyItemLongSelected(Context context, BluetoothDeviceItem item) {
        if (context instanceof BluetoothSelectionListener) {
            ((BluetoothSelectionListener)context).longSelectDevice(item);
        }
    }

    private void setTypeList(TYPE_LIST typeList) {
        m_typeList = typeList;
    }

    /**
     * Returns false for a null item or a null or empty address; the list is not redrawn until
     * refreshList.
     */
    public boolean addDevice(BluetoothDeviceItem btDeviceItem) {
        boolean isSuccess = false;
        if (btDeviceItem == null) {
            return isSuccess;
        }
        String address = btDeviceItem.getAddress();
        if (address != null && !address.equals("")) {
            m_btDeviceList.put(address, btDeviceItem);
            isSuccess = true;
        } else {
            LogHelper.logError(m_className, "add, address is NULL");
        }
        return isSuccess;
    }

    /**
     * Removes by the item's address, so any item with the same address matches; returns false if
     * nothing was stored under it.
     */
    public boolean removeDevice(BluetoothDeviceItem btDeviceItem) {
        boolean isSuccess = false;
        if (btDeviceItem == null) {
            return isSuccess;
        }
        String address = btDeviceItem.getAddress();
        if (address != null && !address.equals("")) {
            BluetoothDeviceItem itemReturned = m_btDeviceList.remove(address);
            if (itemReturned != null) {
                isSuccess = true;
            }
        } else {
            LogHelper.logError(m_className, "remove, address is NULL");
        }
        return isSuccess;
    }

    public void clearDevices() {
        m_btDeviceList.clear();
    }

    /**
     * -1 only if the adapter is missing, which cannot happen after init has run in the
     * constructor.
     */
    public int getDataCount() {
        int count = -1;
        if (m_btList_arrayAdapter != null) {
            count = m_btList_arrayAdapter.getCount();
        }
        return count;
    }

    /**
     * Measures every row without constraints and sums the heights, then adds 120 extra pixels
     * after the last row: rows of 60 and 80 give 260. An empty list gives 0.
     */
    public int getTotalHeightofListView() {
        int totalHeight = 0;

        int i = 0;
        int maxCount = m_btList_arrayAdapter.getCount();
        while (i < maxCount) {
            // Passing null builds a new cell for each row, so measuring does not reuse a view
            // shown on screen.
            View mView = m_btList_arrayAdapter.getView(i, null, this);
            mView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            totalHeight += mView.getMeasuredHeight();

            if (i == maxCount - 1) {
                totalHeight += 120;
            }

            i++;
        }
        return totalHeight;
    }

    public BluetoothDeviceItem getDevice(String address) {
        BluetoothDeviceItem item = m_btDeviceList.get(address);
        return item;
    }

    public void refreshList() {
        if (m_btList_arrayAdapter != null) {
            m_btList_arrayAdapter.notifyDataSetChanged();
        }
    }

    public void showPairedList() {
        setTypeList(TYPE_LIST.TYPE_PAIRED);
    }

    public void showSearchedList() {
        setTypeList(TYPE_LIST.TYPE_SEARCHED);
    }

    /**
     * Does nothing if this list already has a positive weight. Otherwise it gives the parent
     * LinearLayout full width, zero height and weight 1 so that it fills the space left over,
     * which only takes effect if that parent itself sits in a LinearLayout.
     */
    public synchronized void expandParentToFill() {
        ViewGroup.LayoutParams myP = (ViewGroup.LayoutParams) getLayoutParams();
        if (myP instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams myLP = (LinearLayout.LayoutParams) myP;
            if (myLP.weight > 0) return;
        }

        LinearLayout.LayoutParams newP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        newP.weight = 1f;
        ViewParent viewParent = getParent();
        if (viewParent instanceof LinearLayout) {
            LinearLayout parent = (LinearLayout) viewParent;
            parent.setLayoutParams(newP);
        }
    }

    /**
     * Fixes the parent's height to the summed row height with weight 0, undoing
     * expandParentToFill; the height comes straight from the map, so it matches the current
     * devices even before refreshList.
     */
    public synchronized void shrinkParentToContent() {
        int totalHeight = getTotalHeightofListView();
        if (totalHeight >= 0) {
            LinearLayout.LayoutParams newP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, totalHeight);
            newP.weight = 0f;
            ViewParent viewParent = getParent();
            if (viewParent instanceof LinearLayout) {
                LinearLayout parent = (LinearLayout) viewParent;
                parent.setLayoutParams(newP);
            }
        }
    }
}
