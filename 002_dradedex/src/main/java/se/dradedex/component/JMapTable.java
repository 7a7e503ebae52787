package se.dradedex.component;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * An editable two-column table of the entries of a map, in the order they were put. The last row
 * is always empty: typing a key into it adds an entry. Rows with a blank key are left out of
 * getMap().
 */
public class JMapTable extends JTable {
  private DefaultTableModel model;

  public JMapTable(String keyTitle, String valueTitle) {
    model = new DefaultTableModel(new Object[] {keyTitle, valueTitle}, 0);
    setModel(model);
    // An edit in progress is kept when the focus moves on, e.g. to the dialog's OK button.
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    model.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        int n = model.getRowCount();
        if (n == 0 || !isBlank(model.getValueAt(n - 1, 0))) model.addRow(new Object[] {"", ""});
      }
    });
    model.addRow(new Object[] {"", ""});
  }

  private static boolean isBlank(Object key) {
    return key == null || key.toString().trim().length() == 0;
  }

  public void putAll(Map map) {
    for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      model.insertRow(model.getRowCount() - 1, new Object[] {entry.getKey(), entry.getValue()});
    }
  }

  /**
   * Returns the entries of the rows with a key, in row order.
   */
  public Map getMap() {
    Map map = new LinkedHashMap();
    for (int i = 0; i < model.getRowCount(); i++) {
      Object key = model.getValueAt(i, 0);
      if (!isBlank(key)) map.put(key.toString().trim(), model.getValueAt(i, 1));
    }
    return map;
  }

  public void clear() {
    model.setRowCount(0);
  }
}
