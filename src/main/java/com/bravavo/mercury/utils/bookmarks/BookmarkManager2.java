/*
 * Keeps an in-memory model of a bookmark tree stored through BookmarkDao and writes edits back to
 * it. The one shared instance holds three lists: all, filled by reloadAll and scanned for paths,
 * depth, parents and children; the current list, filled by loadFolder and reordered by drag moves;
 * and removed, filled by collectRemovedInto. An item belongs to the folder whose getAuthor()
 * equals the item's getSource(), and sibling order is a long position read and written through the
 * timestamp accessors. setContext must run before any method that reaches the database, and
 * lookups only see what the last reloadAll loaded.
 */
package com.bravavo.mercury.utils.bookmarks;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;

import com.bravavo.mercury.model.items.OfflineItem;
import com.bravavo.mercury.ui.widget.listview.DropArea;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.MercuryStorage;
import com.bravavo.mercury.utils.MercuryUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BookmarkManager2 {

    /**
     * Items of the folder loaded by loadFolder; the from and to indices of moveItem refer to this
     * list.
     */
    private List<OfflineItem> bookmarks = new ArrayList<OfflineItem>();
    /**
     * After the reverse in collectRemovedInto, each folder here appears before its own subfolders.
     */
    private List<OfflineItem> removed = new ArrayList<OfflineItem>();

    /**
     * Flat list of every row loaded by reloadAll; every id lookup scans it linearly.
     */
    private List<OfflineItem> all = new ArrayList<OfflineItem>();
    private Context context;

    /**
     * Created eagerly; several methods reach the lists through getInstance(), which returns this
     * same object.
     */
    private static BookmarkManager2 instance = new BookmarkManager2();

    private BookmarkManager2() {
    }

    public static BookmarkManager2 getInstance() {
        return instance;
    }

    public List<OfflineItem> getCurrentItems() {
        return bookmarks;
    }

    public List<OfflineItem> getRemovedItems() {
        return removed;
    }

    /**
     * Public mutable static; loadFolder and isRootLevel compare it with "UUID_ROOT_ID", so
     * changing it switches loading and moveItem between root and folder handling.
     */
    public static String rootId = "UUID_ROOT_ID";

    // 判断目标项是不是另一个项目的子孙
    public boolean isDescendant(String descendant, String ancest) {
        // Equal ids count as true. Otherwise the walk starts at the parent of ancest and returns
        // true once an ancestor's id equals descendant, or false at the top. For example, with A
        // holding B holding C, ("A", "C") checks B, then A, and returns true. findById(ancest)
        // must find an item, since its result is dereferenced.
        if (!descendant.equals(ancest)) {
            OfflineItem lastAncest = findById(ancest);
            lastAncest = findParentOfId(lastAncest.getAuthor());
            while (true) {
                if (lastAncest != null) {
                    if (lastAncest.getAuthor().equals(descendant)) {
                        return true;
                    }
                } else {
                    return false;
                }
                lastAncest = findParentOfId(lastAncest.getAuthor());
            }
        }
        return true;
    }

    /**
     * Reorders an item in the root view, where bar rows come before the row found by indexOfBar()
     * and others rows come after it. Crossing that row moves the item to the other section.
     */
    private boolean moveRootItem(OfflineItem item, DropArea area, int from, int to) {
        boolean changed = false;
        int barIndex = indexOfBar();
        if (from < to) {
            if (DropArea.TOP == area) {
                // Moving down onto a row's TOP lands one slot earlier once the item is removed;
                // from 1 to 4 with TOP becomes 3.
                to -= 1;
            } else {
                // 介于两个子项的BOTTOM位置
            }
        } else {
            if (DropArea.TOP == area) {
                // Moving up above the first row is refused.
                if (to == 0) { // 目标文档是第一个
                    return false;
                } else if (to == barIndex) { // 如果目标位置与书签栏重叠
                    // Dropping on the TOP of the boundary row at index 1 appends the item to the
                    // end of the bar folder instead of reordering the list.
                    if (to == 1) {
                        appendToFolder(context, item, "UUID_BAR_ID");
                        return true;
                    }
                }
            } else {
                // A BOTTOM drop while moving up places the item after the target row.
                to += 1;
            }
        }
        if (from != to) {
            // Remove comes before insert, and the index adjustments above assume that removal has
            // already shifted the later rows.
            getCurrentItems().remove(from);
            getCurrentItems().add(to, item);
            // barIndex was taken before the move, which the cases in computeMovedPosition rely on.
            item.setTimestamp(computeMovedPosition(from, to, barIndex));
            // Landing exactly on barIndex counts as entering others when coming from above and
            // entering the bar when coming from below.
            if (from < barIndex && to >= barIndex) { // 从书签栏拿出放在其他栏
                item.setSource("UUID_OTHERS_ID");
            } else if (from > barIndex && to <= barIndex) { // 从其他栏拿进书签栏
                item.setSource("UUID_BAR_ID");
            }
            // Only this item is saved; its siblings keep their stored positions.
            BookmarkDao.saveItem(context.getContentResolver(), item);
            changed = true;
        }
        return changed;
    }

    /**
     * Index of the first current row whose id is 3L, or 0 when there is none.
     */
    private int indexOfBar() {
        for (int i = 0; i < getCurrentItems().size(); i++) {
            if (getCurrentItems().get(i).getId() == 3L) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Uses the same index adjustment as the root case, but has no section logic and places the
     * item through computeAppendPosition.
     */
    private boolean moveWithinFolder(OfflineItem item, DropArea area, int from, int to) {
        if (from < to) { // 往下拉
            if (DropArea.TOP == area) {
                to -= 1;
            }
        } else {
            if (DropArea.BOTTOM == area) {
                to += 1;
            } else {
                // 不加
            }
        }
        if (from != to) {
            getCurrentItems().remove(from);
            getCurrentItems().add(to, item);
            // computeAppendPosition indexes getVisibleItems(), which lines up with the current
            // list only when every current item has state 1 or 2.
            item.setTimestamp(computeAppendPosition(to));
            BookmarkDao.saveItem(context.getContentResolver(), item);
            return true;
        }
        return false;
    }

    /**
     * Folders (state 2) and the two section ids accept a MIDDLE drop into themselves.
     */
    private static boolean isContainer(OfflineItem item) {
        String id = item.getAuthor();
        return item.getState() == 2
                || "UUID_BAR_ID".equals(id) || "UUID_OTHERS_ID".equals(id);
    }

    /**
     * 计算一个刚拖动到指定地点的项的新位置
     *
     * @param index 应该是拖动后的位置指示
     * @return 返回将要放置在的位置
     */
    public long computeAppendPosition(int index) {
        // At index 0 the result is half of the next position, and the list must hold at least two
        // visible items. At the end it is the previous position plus MAX_BYTES. Otherwise it is
        // the integer midpoint of the two neighbours; 100 and 300 give 200.
        ArrayList<OfflineItem> list = getVisibleItems();
        if (index == 0) {
            return list.get(1).getTimestamp() / 2;
        } else if (index == list.size() - 1) {
            return list.get(index - 1).getTimestamp() + OfflineItem.MAX_BYTES;
        } else {
            return list.get(index - 1).getTimestamp() + (list.get(index + 1).getTimestamp() - list.get(index - 1).getTimestamp()) / 2;
        }
    }

    /**
     * 计算一个项目移动到指定位置的依据
     *
     * @param oldIndex 移动前的位置
     * @param index 移动后的位置
     * @param barIndex indexOfBar() 的返回值
     */
    public long computeMovedPosition(int oldIndex, int index, int barIndex) {
        // Each case chooses the neighbours that the item now sits between.
        ArrayList<OfflineItem> list = getVisibleItems();
        // Moving down onto barIndex leaves the item right after the boundary row, first in others.
        // It takes half of the next position, or MAX_BYTES when nothing follows.
        if (index == barIndex && oldIndex < index) {
            if (list.size() == index + 1) {
                return OfflineItem.MAX_BYTES;
            }
            return list.get(index + 1).getTimestamp() / 2;
        } else if (index == barIndex && oldIndex > index) {
            if (barIndex == 1) {
                return OfflineItem.MAX_BYTES;
            }
            return list.get(index - 1).getTimestamp() + OfflineItem.MAX_BYTES;
        } else if (index == barIndex - 1 && oldIndex < index) {
            return list.get(index - 1).getTimestamp() + OfflineItem.MAX_BYTES;
        } else if (index == barIndex + 1 && oldIndex > index) {
            return list.get(index + 1).getTimestamp() / 2 > 0 ? list.get(index + 1).getTimestamp() / 2 : list.get(index + 1).getTimestamp() * 2;
        } else if (index == 1) {
            return list.get(2).getTimestamp() / 2 > 0 ? list.get(2).getTimestamp() / 2 : list.get(2).getTimestamp() * 2;
        } else if (index == list.size() - 1) {
            return list.get(index - 1).getTimestamp() + OfflineItem.MAX_BYTES;
        } else {
            return list.get(index - 1).getTimestamp() + (list.get(index + 1).getTimestamp() - list.get(index - 1).getTimestamp()) / 2;
        }
    }

    /**
     * @param item 当前正处于的书签项目  或 当前所在的文件夹
     * @return 返回当前所在的文件夹
     */
    public OfflineItem findParentFolder(OfflineItem item) {
        // Returns the first state-2 item in all whose getAuthor() equals item.getSource(), or
        // null.
        if (item != null) {
            for (int i = 0; i < getAllItems().size(); i++) {
                OfflineItem thisItem = getAllItems().get(i);
                if (thisItem.getState() == 2 && thisItem.getAuthor().equals(item.getSource())) {
                    return thisItem;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Keeps only bookmarks and folders; the position helpers index into this filtered list.
     */
    public ArrayList<OfflineItem> getVisibleItems() {
        ArrayList<OfflineItem> list = new ArrayList<>();
        for (int i = 0; i < getCurrentItems().size(); i++) {
            OfflineItem item = getCurrentItems().get(i);
            if (item.getState() == 1 || item.getState() == 2) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Joins the titles of enclosing folders from outermost to innermost, leaving out the item's
     * own title. An item in B inside A gives "/A/B/". With no enclosing folder, the fixed bar path
     * is returned.
     */
    public String buildPath(OfflineItem item) {
        if (item != null) {
            item = findParentFolder(item);
        }
        String path = "/";
        while (item != null) {
            path = "/" + item.getTitle() + path;
            item = findParentFolder(item);
        }
        if (path.equals("/")) {
            path = "/BookmarksRoot/BookmarksBar";
        }
        return path;
    }

    /**
     * Same walk started from an id. With toSubfolder set, the item's own title ends the path: the
     * id of B inside A gives "/A/B/" instead of "/A/".
     */
    public String buildPathById(String id, boolean toSubfolder) {
        OfflineItem item = findById(id);
        String path = "/";
        if (item != null) {
            if (toSubfolder) {
                path = "/" + item.getTitle() + "/";
            }
            item = findParentOfId(item.getAuthor());
        }
        while (item != null) {
            path = "/" + item.getTitle() + path;
            item = findParentOfId(item.getAuthor());
        }
        if (path.equals("/")) {
            path = "/BookmarksRoot/BookmarksBar";
        }
        return path;
    }

    /**
     * Direct folder children only; every item in all needs a non-null getSource().
     */
    public ArrayList<OfflineItem> getSubfolders(String id) {
        ArrayList<OfflineItem> list = new ArrayList<>();
        for (int i = 0; i < getAllItems().size(); i++) {
            OfflineItem item = getAllItems().get(i);
            if (item.getSource().equals(id) && item.getState() == 2) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Direct bookmark and folder children, in the order of all.
     */
    public ArrayList<OfflineItem> getChildren(String sourceId) {
        ArrayList<OfflineItem> list = new ArrayList<>();
        for (int i = 0; i < getAllItems().size(); i++) {
            OfflineItem item = getAllItems().get(i);
            if (item.getSource().equals(sourceId) && (item.getState() == 1 || item.getState() == 2)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Returns 0 for an empty folder, so the first appended item gets MAX_BYTES.
     */
    public long maxPosition(String sourceId) {
        long maxPos = 0;
        ArrayList<OfflineItem> children = getChildren(sourceId);
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).getTimestamp() > maxPos) {
                maxPos = children.get(i).getTimestamp();
            }
        }
        return maxPos;
    }

    /**
     * Drops only the first entry of all with the same id, in memory only; no database call is
     * made. findById must succeed.
     */
    public boolean removeById(String id) {
        boolean removed = false;
        OfflineItem parent = findById(id);
        for (int i = 0; i < getAllItems().size(); i++) {
            if (getAllItems().get(i).getAuthor().equals(parent.getAuthor())) {
                getAllItems().remove(i);
                removed = true;
                break;
            }
        }
        return removed;
    }

    /**
     * Places the item after the folder's largest child position, computed from all, then saves it.
     */
    private void appendToFolder(Context context, OfflineItem item, String newFolder) {
        long parentPos = maxPosition(newFolder);
        item.setSource(newFolder);
        item.setTimestamp(parentPos + OfflineItem.MAX_BYTES);
        BookmarkDao.saveItem(context.getContentResolver(), item);
    }

    public void setContext(Context context) {
        this.context = context;
    }
    /**
     * Reads one row by column name and reads the favicon blob only when needIcon is set.
     * getColumnIndex returns -1 for an absent column, so the cursor must include every named
     * column.
     */
    public static OfflineItem readItem(Cursor cursor, boolean needIcon) {
        return new OfflineItem(cursor.getLong(cursor
                .getColumnIndex("_id")), cursor
                .getString(cursor.getColumnIndex("title")), cursor
                .getString(cursor.getColumnIndex("url")),
                cursor.getInt(cursor.getColumnIndex("position")), cursor
                .getString(cursor.getColumnIndex("belong")), cursor
                .getInt(cursor.getColumnIndex("bookmark")), cursor
                .getString(cursor.getColumnIndex("uuid")), needIcon ? cursor
                .getBlob(cursor.getColumnIndex("favicon")) : null, cursor
                .getString(cursor.getColumnIndex("passcode")), cursor
                .getInt(cursor.getColumnIndex("auth")));
    }

    /**
     * Appends every row from the first onward, and an empty cursor adds nothing. Closing the
     * cursor is left to the caller.
     */
    public static void loadItems(Cursor c, List<OfflineItem> items, boolean needIcon) {
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                OfflineItem n = readItem(c, needIcon);
                items.add(n);
                c.moveToNext();
            }
        }
    }

    /**
     * Puts the row with id 2L at the head of the bar list and the row with id 3L at the head of
     * the others list. It then sorts cursor rows by parent and appends bar before others. Rows
     * whose parent is neither section are dropped.
     */
    private void loadRootItems(Cursor c, List<OfflineItem> sources) {
        List<OfflineItem> bar = new ArrayList<>();
        List<OfflineItem> others = new ArrayList<>();
        bar.add(BookmarkDao.queryItemById(context.getContentResolver(), 2L));
        others.add(BookmarkDao.queryItemById(context.getContentResolver(), 3L));
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                OfflineItem n = readItem(c, true);
                String parentId = n.getSource();
                if ("UUID_BAR_ID".equals(parentId)) {
                    bar.add(n);
                } else if ("UUID_OTHERS_ID".equals(parentId)) {
                    others.add(n);
                }
                c.moveToNext();
            }
        }
        sources.addAll(bar);
        sources.addAll(others);
    }

    /**
     * Unknown ids give 0 and the two section ids give 1. Any other item counts the folders above
     * it: an item in B inside A, where A has no folder parent, gives 2.
     */
    public int getDepth(String id) {
        int depth = 0;
        OfflineItem item = findById(id);
        if (item == null) {
        } else if (item.getAuthor().equals("UUID_BAR_ID")) {
            depth = 1;
        } else if (item.getAuthor().equals("UUID_OTHERS_ID")) {
            depth = 1;
        } else {
            item = findParentOfId(item.getAuthor());
            while (item != null) {
                depth += 1;
                item = findParentOfId(item.getAuthor());
            }
        }
        return depth;
    }

    /**
     * Linear scan; the first match wins, and null is returned when none matches.
     */
    public OfflineItem findById(String id) {
        for (int i = 0; i < getAllItems().size(); i++) {
            OfflineItem item = getAllItems().get(i);
            if (item.getAuthor().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns null when the id is unknown or when its source matches no state-2 item in all.
     */
    public OfflineItem findParentOfId(String id) {
        OfflineItem item = findById(id);
        if (item != null) {
            for (int i = 0; i < getAllItems().size(); i++) {
                OfflineItem thisItem = getAllItems().get(i);
                if (thisItem.getState() == 2 && thisItem.getAuthor().equals(item.getSource())) {
                    return thisItem;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    private static boolean isRootLevel() {
        return rootId.equals("UUID_ROOT_ID");
    }

    public List<OfflineItem> getAllItems() {
        return all;
    }

    /**
     * Replaces all with every row from queryAll, without favicons, and closes the cursor.
     */
    public void reloadAll() {
        Cursor c = BookmarkDao.queryAll(context.getContentResolver(), 3);
        getAllItems().clear();
        loadItems(c, getAllItems(), false);
        c.close();
    }

    public int importFromFile(String fileName) {
        // Import replaces everything under the others section, both in the database and not yet in
        // memory, once the file has been read.
        File input = new File(MercuryStorage.getDownloadsDir(),fileName);
        try {
            // Parsing runs before deleteFolder, so an unreadable file leaves the section
            // untouched. With no dl element, 0 is returned after the deletion.
            Document doc = Jsoup.parse(input, "UTF-8");
            deleteFolder("UUID_OTHERS_ID");
            Elements list = doc.select("dl");
            if (list.first() != null) {
                return importFromElement(list.first(), "UUID_OTHERS_ID");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A child with exactly one element child becomes a bookmark with its text and href. A child
     * with more element children becomes a folder titled by its first child, and the rest are
     * imported under that folder recursively. Children with no element children are skipped.
     * Positions step by MAX_BYTES from 0 at each level, and only bookmarks are counted.
     */
    public int importFromElement(Element root, String source) {
        int pos = 0;
        int count = 0;
        Elements dts = root.children();
        for (Element dt : dts) {
            if (dt.children().size() == 1) {
                OfflineItem item = new OfflineItem((new Date().getTime()),
                        dt.text(), dt.child(0).attr("href"), pos, source,
                        1, MercuryUtils.generateUuid(), "", 0);
                BookmarkDao.saveItem(context.getContentResolver(), item);
                pos += OfflineItem.MAX_BYTES;
                count++;
            } else if (dt.children().size() > 1) {
                OfflineItem item = new OfflineItem(
                        (new Date().getTime()), dt.child(0).text(),
                        "", pos, source, 2,
                        MercuryUtils.generateUuid(), "", 0);
                BookmarkDao.saveItem(context.getContentResolver(), item);
                // Removing the title element keeps it out of the recursive pass.
                dt.child(0).remove();
                pos += OfflineItem.MAX_BYTES;
                for (Element child : dt.children()) {
                    count += importFromElement(child, item.getAuthor());
                }
            }
        }
        return count;
    }

    /**
     * Writes only the bar folder's subtree as a Netscape bookmark file in the downloads folder,
     * named with a yyyyMMddHHmmss stamp, and returns the bookmark count.
     */
    public int exportBookmarks() {
        BookmarkHtml bh = buildHtml("UUID_BAR_ID");
        String content = "<!DOCTYPE NETSCAPE-Bookmark-file-1>\r\n"
                + "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\r\n"
                + "<TITLE>Bookmarks</TITLE>\r\n"
                + "<H1>Bookmarks</H1><DL><p>\r\n"
                + bh.html
                + "</DL><p>\r\n";
        String fileName = "MercuryBookmark" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".html";
        FileUtils.writeStringToFile(MercuryStorage.getDownloadsDir(), fileName, content);
        return bh.count;
    }

    public void collectRemoved() {
        collectRemovedInto("UUID_GHOST_ID");
    }

    /**
     * Rebuilds removed from every folder under "UUID_GOD_ID" except target and its subtree.
     * mergeFolder adds subfolders before their parent, and the reverse puts parents first.
     */
    public void collectRemovedInto(String target) {
        BookmarkManager2.getInstance().getRemovedItems().clear();
        mergeFolder("UUID_GOD_ID", target);
        Collections.reverse(BookmarkManager2.getInstance().getRemovedItems());
    }

    /**
     * 将扁平化的项目以树状递归，来查找其祖宗中是否有表项
     */
    public boolean hasUrlInAncestry(String id) {
        // Returns false when id has no folder parent; otherwise it stops at the first ancestor
        // with a non-empty getNote().
        boolean has = false;
        OfflineItem parent = findParentOfId(id);

        while (parent != null && parent.getAuthor() != "UUID_ROOT_ID") {
            if (!TextUtils.isEmpty(parent.getNote())) {
                has = true;
                break;
            }
            parent = findParentOfId(parent.getAuthor());
        }
        return has;
    }

    public void loadFolder(String id) {
        // The root shows what its bar and others sections hold.
        Cursor c = "UUID_ROOT_ID".equals(id) ? new MergeCursor(new Cursor[] {
                BookmarkDao.queryChildren(context.getContentResolver(), 3, "UUID_BAR_ID"),
                BookmarkDao.queryChildren(context.getContentResolver(), 3, "UUID_OTHERS_ID")})
                : BookmarkDao.queryChildren(context.getContentResolver(), 3, id);
        // A null cursor leaves the current list empty. The loader is chosen by rootId, not by id.
        getCurrentItems().clear();
        if (c != null) {
            List<OfflineItem> bookmarks = getCurrentItems();
            if (rootId.equals("UUID_ROOT_ID")) {
                loadRootItems(c, bookmarks);
            } else {
                loadItems(c, bookmarks, false);
            }
            c.close();
        }
    }

    /**
     * Post-order walk: subfolders are added to removed before their folder, and a subtree is
     * skipped once it reaches ancestry. With GOD holding A holding B, the walk adds B and then A.
     */
    public void mergeFolder(String source, String ancestry) {
        if (source.equals(ancestry)) {
            return;
        }
        ArrayList<OfflineItem> children = getSubfolders(source);
        if (children != null && children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                mergeFolder(children.get(i).getAuthor(), ancestry);
            }
        }
        if (!source.equals("UUID_GOD_ID")) {
            OfflineItem item = BookmarkManager2.getInstance().findById(source);
            BookmarkManager2.getInstance().getRemovedItems().add(item);
        }
    }


    /**
     * Both indices must be valid in the current list. A MIDDLE drop on a non-container is handled
     * as TOP. Returns whether anything was saved.
     */
    public boolean moveItem(int from, int to, DropArea area) {
        if (from == to) {
            return false;
        }
        OfflineItem item = getCurrentItems().get(from);
        OfflineItem target = getCurrentItems().get(to);
        if (DropArea.MIDDLE == area && isContainer(target)) { // 保存到这个文件夹
            appendToFolder(context, item, target.getAuthor());
            return true;
        } else {
            if (DropArea.MIDDLE == area) {
                area = DropArea.TOP;
            }
            return isRootLevel() ? moveRootItem(item, area, from, to) : moveWithinFolder(item, area, from, to);
        }
    }

    /**
     * 获取指定文件夹下的书签个数
     *
     * @param parentId 获取哪个文件夹
     */
    public BookmarkHtml buildHtml(String parentId) {
        // A folder writes an H3 title around a nested DL, and a bookmark writes an anchor. The
        // count includes nested bookmarks but not folders.
        BookmarkHtml bh = new BookmarkHtml();
        ArrayList<OfflineItem> children = getChildren(parentId);
        if (children != null && children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i).getState() == 2) { // 如果是文件夹，则

                    bh.html += "<DT><H3>" + children.get(i).getTitle() + "</H3>\r\n";
                    bh.html += "<DL><p>\r\n";
                    BookmarkHtml bh1 = buildHtml(children.get(i).getAuthor());
                    bh.html += bh1.html;
                    bh.count += bh1.count;
                    bh.html += "</DL><p>\r\n";
                } else if (children.get(i).getState() == 1) { // 如果是书签，则
                    bh.html+="<DT><A HREF=\""+children.get(i).getUrl()+"\">"+children.get(i).getTitle()+"</A>\r\n";
                    bh.count++;
                }
            }
        }
        return bh;
    }

    /**
     * 递归删除文件夹下的所有书签
     */
    public void deleteFolder(String id) {
        // Deletes descendants depth-first, using children found in all. The folder with this id is
        // not deleted, and all is not updated until reloadAll runs.
        ArrayList<OfflineItem> items = BookmarkManager2.getInstance().getChildren(id);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getState() == 2) {
                deleteFolder(items.get(i).getAuthor());
                BookmarkDao.deleteById(context.getContentResolver(), items.get(i).getId());
            } else if (items.get(i).getState() == 1) {
                BookmarkDao.deleteById(context.getContentResolver(), items.get(i).getId());
            }
        }
    }

}
