/*
 * Keeps a tree of categories in the SQLite Categories table, where each row has a ParentID and a
 * LineAge path such as "/3/7/" listing the IDs from the root down to itself. Add, Update and
 * InsertCategoryList build LineAge from the parent's path plus the row's own ID, and Update
 * rewrites every descendant's path through RefreshChildLineAge. A prefix LIKE on LineAge then
 * selects a whole subtree, which Delete and the two info queries rely on. After Add, Update,
 * Delete and InsertCategoryList, updateFullCatTitles rebuilds the fullcattitle column for all rows
 * by following ParentID links. Most public methods open their own connection with Tools.GetDB,
 * while the static helpers and InsertCategoryList use a database passed by the caller and leave it
 * open.
 */
package com.valdavio.holoo.dbdataservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.models.Category;
import com.valdavio.holoo.models.CategoryInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class DBCategoryDataService implements ICategoryDataService {

    /**
     * The loop keeps the last matching row; when no row has the ID an empty Category is returned,
     * not null.
     */
    @Override
    public Category get(int id) {
        SQLiteDatabase DB = Tools.GetDB();
        Cursor rec = DB.rawQuery("SELECT * FROM Categories WHERE ID = ? ", new String[]{String.valueOf(id)});

        Category category = new Category();

        while (rec.moveToNext())
            category = Read(rec);

        rec.close();
        DB.close();
        return category;
    }


    /**
     * Lists only the direct children of parentId that have the given TypeID, not deeper
     * descendants.
     */
    @Override
    public ArrayList<Category> All(int parentId, int TypeID) {
        SQLiteDatabase DB = Tools.GetDB();

        Cursor rec = DB.rawQuery("SELECT * FROM Categories WHERE ParentID = ? AND TypeID = ? ", new String[]{String.valueOf(parentId), String.valueOf(TypeID)});

        ArrayList<Category> catList = new ArrayList<Category>();

        while (rec.moveToNext())
            catList.add(Read(rec));

        rec.close();
        DB.close();
        return catList;
    }

    /**
     * pageIndex is zero-based, so pageSize 10 with pageIndex 3 skips 30 rows.
     */
    @Override
    public ArrayList<Category> getAll(int pageSize, int pageIndex) {
        SQLiteDatabase DB = Tools.GetDB();
        Cursor rec = DB.rawQuery("SELECT * FROM Categories LIMIT ? OFFSET ? ", new String[]{String.valueOf(pageSize), String.valueOf(pageIndex * pageSize)});
        ArrayList<Category> category = new ArrayList<Category>();

        while (rec.moveToNext())
            category.add(Read(rec));

        rec.close();
        DB.close();
        return category;
    }


    /**
     * Recomputes the row's LineAge before saving and then rebuilds descendant paths and full
     * titles, so moving a category under a new parent carries its whole subtree along.
     */
    @Override
    public void Update(Category dataModel) {
        SQLiteDatabase DB = Tools.GetDB();
        // A ParentID of zero or less marks a root, whose path starts from "/"; otherwise the
        // parent's stored path is the prefix. With parent path "/3/" and ID 7 the result is
        // "/3/7/", and a root with ID 7 gets "/7/".
        String LineAge = "/";
        if (dataModel.ParentID > 0)
            LineAge = Tools.ScaleReader_String(DB, "Select LineAge From Categories Where ID = " + dataModel.ParentID, new String[]{});
        LineAge = LineAge + dataModel.ID + "/";

        DB.execSQL("UPDATE Categories SET Title= ? ,ParentID=? ,ItemCount=? ,Sort=? ,CategoryTypeID=?, LineAge=?, TypeID= ?  WHERE ID = ? ", new Object[]{dataModel.Title, dataModel.ParentID, dataModel.ItemCount, dataModel.Sort, dataModel.CategoryTypeID, LineAge, dataModel.TypeID, dataModel.ID});
        // Must run after this row's LineAge is written, because each child's new path is built
        // from the value just computed.
        RefreshChildLineAge(DB, dataModel.ID, LineAge);

        updateFullCatTitles(DB);
        DB.close();
    }


    @Override
    public void Delete(int id) {

        SQLiteDatabase DB = Tools.GetDB();
        // Every descendant's LineAge begins with this category's path, so a prefix match such as
        // "/3/7/%" reaches the category and its whole subtree.
        String LineAge = Tools.ScaleReader_String(DB, "Select LineAge From Categories Where ID = " + id, new String[]{});

        // Account details go first because their subquery finds the subtree through Categories
        // rows that the next statement deletes.
        DB.execSQL("DELETE FROM AccountDetails Where CategoryID in (Select c.ID From Categories c WHERE c.LineAge Like '" + LineAge + "%')");
        DB.execSQL("DELETE FROM Categories WHERE LineAge Like '" + LineAge + "%'");

        updateFullCatTitles(DB);
        DB.close();
    }

    /**
     * Inserts with the parent's path, reads the new ID as the table's highest ID, stores it in
     * dataModel.ID and then appends it to LineAge, since the ID is known only after the insert.
     * Under parent path "/3/" a new row with ID 12 ends up with "/3/12/".
     */
    @Override
    public void Add(Category dataModel) {

        SQLiteDatabase db = Tools.GetDB();
        String LineAge = "/";
        if (dataModel.ParentID > 0)
            LineAge = Tools.ScaleReader_String(db, "Select LineAge From Categories Where ID = " + dataModel.ParentID, new String[]{});


        db.execSQL("INSERT INTO Categories(Title,ParentID,ItemCount,Sort,CategoryTypeID,LineAge,TypeID) VALUES(?, ?, ?, ?, ?, ?, ? ) ",
                new Object[]{dataModel.Title, dataModel.ParentID, dataModel.ItemCount, dataModel.Sort, dataModel.CategoryTypeID, LineAge, dataModel.TypeID});

        // get id for this item
        Cursor maxId = db.rawQuery("SELECT MAX(ID) FROM Categories", new String[]{});
        while (maxId.moveToNext())
            dataModel.ID = maxId.getInt(0);

        // update LineAge
        db.execSQL("Update Categories Set LineAge = ? Where ID = ?", new Object[]{LineAge + dataModel.ID + "/", dataModel.ID});

        maxId.close();

        updateFullCatTitles(db);
        db.close();

    }

    /**
     * Counts direct children only; count(*) always yields one row, so the result is 0 when there
     * are none.
     */
    @Override
    public int getSubCategory(int parentId) {
        SQLiteDatabase DB = Tools.GetDB();
        Cursor rec = DB.rawQuery("SELECT count(*) As Total FROM Categories WHERE ParentID = ? ", new String[]{String.valueOf(parentId)});
        int result = 0;

        while (rec.moveToNext())
            result = rec.getInt(0);

        rec.close();
        DB.close();
        return result;
    }

    /**
     * Needs a query that selects every category column including fullcattitle, as the SELECT *
     * queries here do.
     */
    private Category Read(Cursor rec) {
        Category category = new Category();
        category.ID = rec.getInt(rec.getColumnIndex("ID"));
        category.Title = rec.getString(rec.getColumnIndex("Title"));
        category.ParentID = rec.getInt(rec.getColumnIndex("ParentID"));
        category.ItemCount = rec.getInt(rec.getColumnIndex("ItemCount"));
        category.Sort = rec.getInt(rec.getColumnIndex("Sort"));
        category.CategoryTypeID = rec.getInt(rec.getColumnIndex("CategoryTypeID"));
        category.LineAge = rec.getString(rec.getColumnIndex("LineAge"));
        category.TypeID = rec.getInt(rec.getColumnIndex("TypeID"));
        category.fullCatTitle = rec.getString(rec.getColumnIndex("fullcattitle"));
        return category;
    }

    @Override
    public ArrayList<Integer> getAllSubCategoryID(int parentId) {
        return GetAllSub(parentId);
    }

    /**
     * Collects descendants depth-first, each child followed by its own subtree, and leaves out
     * ParentID itself: if 1 has children 2 and 3 and 2 has child 4, GetAllSub(1) gives [2, 4, 3].
     * The cursor and connection are closed before recursing, and each recursive call opens its
     * own.
     */
    private ArrayList<Integer> GetAllSub(int ParentID) {
        SQLiteDatabase DB = Tools.GetDB();
        // get all childs of this ParentID
        Cursor rec = DB.rawQuery("SELECT ID FROM Categories WHERE ParentID = ? ", new String[]{String.valueOf(ParentID)});
        ArrayList<Integer> catIdList = new ArrayList<Integer>();
        while (rec.moveToNext())
            catIdList.add(rec.getInt(0));

        rec.close();
        DB.close();

        ArrayList<Integer> subCatList = new ArrayList<Integer>();
        for (int catId : catIdList) {
            subCatList.add(catId);
            // call for the child
            subCatList.addAll(GetAllSub(catId));
        }

        return subCatList;
    }

    /**
     * Returns the ID of a child of ParentID with exactly this title, or 0 when none exists; if
     * several match, the last row read wins.
     */
    @Override
    public int getCheckCategory(int ParentID, String Title) {
        SQLiteDatabase DB = Tools.GetDB();
        Cursor rec = DB.rawQuery("SELECT ID FROM Categories WHERE ParentID = ? AND Title = ? ", new String[]{String.valueOf(ParentID), String.valueOf(Title)});

        int id = 0;

        while (rec.moveToNext())
            id = rec.getInt(0);


        rec.close();
        DB.close();
        return id;
    }


    /**
     * Holds one child ID so that all IDs are read off the cursor before any update statement runs.
     */
    private static class IDValue {
        int ID;
    }

    /**
     * Gives each direct child the path LineAge plus its own ID and a slash, then recurses with
     * that path, so under "/3/7/" child 9 becomes "/3/7/9/" and its children build on that. It
     * works on the caller's connection and closes only its own cursor.
     */
    public static void RefreshChildLineAge(SQLiteDatabase DB, int ParentID, String LineAge) {
        Cursor rec = DB.rawQuery("Select ID, LineAge From Categories Where ParentID = " + ParentID, new String[]{});
        ArrayList<IDValue> ids = new ArrayList<IDValue>();
        while (rec.moveToNext()) {
            IDValue i = new IDValue();
            i.ID = rec.getInt(0);
            ids.add(i);
        }
        for (IDValue id : ids) {
            String LineAge_New = LineAge + id.ID + "/";
            DB.execSQL("Update Categories SET LineAge = '" + LineAge_New + "' Where ID = " + id.ID);
            RefreshChildLineAge(DB, id.ID, LineAge_New);
        }
        rec.close();
    }

    /**
     * The appended % makes this a prefix match, so passing a category's path returns that category
     * together with all its descendants.
     */
    @Override
    public ArrayList<Category> getAllLineAge(String lineage) {
        SQLiteDatabase DB = Tools.GetDB();
        Cursor rec = DB.rawQuery("Select * From Categories Where LineAge Like ?", new String[]{lineage + "%"});
        ArrayList<Category> category = new ArrayList<Category>();
        while (rec.moveToNext())
            category.add(Read(rec));

        return category;
    }

    /**
     * Same set of direct children as All, but without the TypeID filter.
     */
    @Override
    public ArrayList<Category> getByParentID(int parentId) {
        SQLiteDatabase DB = Tools.GetDB();
        Cursor rec = DB.rawQuery("Select * From Categories Where ParentID = " + parentId, new String[]{});
        ArrayList<Category> category = new ArrayList<Category>();
        while (rec.moveToNext())
            category.add(Read(rec));

        return category;
    }

    /**
     * Uses LineAge to fetch the titles of the category and all its ancestors in one query: "/3/7/"
     * is trimmed to "3/7" and turned into "3,7" for the IN clause. Titles are joined with
     * seperator, and Tools.CheckEmpty on the text built so far decides whether a separator goes
     * before the next title. An ID with no row gives an empty string.
     */
    @Override
    public String getAllParentTitle(int id, String seperator) {
        String titleWithParents = "";

        SQLiteDatabase DB = Tools.GetDB();

        Cursor rec = DB.rawQuery("SELECT LineAge FROM Categories WHERE ID = ? ", new String[]{String.valueOf(id)});
        String LineAge = "";
        // The loop body runs at most once, because it returns after handling the first row.
        while (rec.moveToNext()) {
            LineAge = rec.getString(0);

            rec.close();
            if (LineAge.startsWith("/"))
                LineAge = LineAge.substring(1);

            if (LineAge.endsWith("/"))
                LineAge = LineAge.substring(0, LineAge.length() - 1);

            LineAge = LineAge.replace("/", ",");

            rec = DB.rawQuery("SELECT Title From Categories Where ID In (" + LineAge + ")", new String[]{});

            while (rec.moveToNext()) {
                if (com.valdavio.holoo.utils.Tools.CheckEmpty(titleWithParents)) titleWithParents += seperator;
                titleWithParents += rec.getString(0);
            }

            rec.close();
            DB.close();
            return titleWithParents;
        }
        rec.close();
        DB.close();
        return "";
    }

    /**
     * Items counts AccountDetails rows whose category is this one or any descendant, found by
     * LineAge prefix, while Categories counts direct children only; a missing ID gives an empty
     * CategoryInfo.
     */
    @Override
    public CategoryInfo getCategoryInfo(int id) {
        SQLiteDatabase DB = Tools.GetDB();
        Cursor rec = DB.rawQuery(
                "SELECT ID, Title, " +
                        "(SELECT Count(*) FROM AccountDetails " +
                        "WHERE CategoryID In (" +
                        "\tSelect c2.ID From Categories c2 Where c2.LineAge Like c1.LineAge || '%')" +
                        ") As Items, " +
                        "(Select Count(*) From Categories c3 Where c3.ParentID = c1.ID) as Categories" +
                        " FROM Categories c1 WHERE c1.ID = ? "
                , new String[]{String.valueOf(id)});

        CategoryInfo categoryInfo = new CategoryInfo();

        while (rec.moveToNext())
            categoryInfo = Read_CategoryInfo(rec);

        rec.close();
        DB.close();
        return categoryInfo;
    }


    /**
     * Computes the same two counts as getCategoryInfo for each direct child of parentId that has
     * the given TypeID.
     */
    @Override
    public ArrayList<CategoryInfo> getCategoriesInfo(int parentId, int TypeID) {
        SQLiteDatabase DB = Tools.GetDB();
        Cursor rec;

        // type 2 counts items from Loans instead of AccountDetails
        if (TypeID == 2) {
            rec = DB.rawQuery(
                    "SELECT ID, Title, " +
                            "(SELECT Count(*) FROM Loans " +
                            "WHERE CategoryID In (" +
                            "\tSelect c2.ID From Categories c2 Where c2.LineAge Like c1.LineAge || '%')" +
                            ") As Items, " +
                            "(Select Count(*) From Categories c3 Where c3.ParentID = c1.ID) as Categories" +
                            " FROM Categories c1 WHERE c1.ParentID = ? AND c1.TypeID = ? "
                    , new String[]{String.valueOf(parentId), String.valueOf(TypeID)});
        } else {
            rec = DB.rawQuery(
                    "SELECT ID, Title, " +
                            "(SELECT Count(*) FROM AccountDetails " +
                            "WHERE CategoryID In (" +
                            "\tSelect c2.ID From Categories c2 Where c2.LineAge Like c1.LineAge || '%')" +
                            ") As Items, " +
                            "(Select Count(*) From Categories c3 Where c3.ParentID = c1.ID) as Categories" +
                            " FROM Categories c1 WHERE c1.ParentID = ? AND c1.TypeID = ? "
                    , new String[]{String.valueOf(parentId), String.valueOf(TypeID)});
        }

        ArrayList<CategoryInfo> catInfoList = new ArrayList<CategoryInfo>();

        while (rec.moveToNext())
            catInfoList.add(Read_CategoryInfo(rec));

        rec.close();
        DB.close();
        return catInfoList;


    }


    /**
     * Reads the aliased Items and Categories columns, so it fits only the counting queries above.
     */
    private CategoryInfo Read_CategoryInfo(Cursor rec) {
        CategoryInfo categoryInfo = new CategoryInfo();
        categoryInfo.ID = rec.getInt(rec.getColumnIndex("ID"));
        categoryInfo.Title = rec.getString(rec.getColumnIndex("Title"));
        categoryInfo.Items = rec.getInt(rec.getColumnIndex("Items"));
        categoryInfo.Categories = rec.getInt(rec.getColumnIndex("Categories"));
        return categoryInfo;
    }


    /**
     * @param DB                the open database to insert the categories into
     * @param categoriesTitle   the title of categories
     * @param isCategoryType    value stored as CategoryTypeID
     * @param transactionTypeId value stored as TypeID
     */
    @Override
    public void InsertCategoryList(SQLiteDatabase DB, ArrayList<String> categoriesTitle, boolean isCategoryType, int transactionTypeId) {
        // Each title becomes a root row with ParentID 0 and path "/", then gets the path "/" plus
        // its new ID, read back as the table's highest ID; the caller's database stays open.
        String LineAge = "/";

        Cursor maxID = null;
        for (String categoryTitle : categoriesTitle) {

            DB.execSQL("INSERT INTO Categories(Title,ParentID,ItemCount,Sort,CategoryTypeID,LineAge,TypeID) VALUES(?, ?, ?, ?, ?, ?, ? ) ",
                    new Object[]{categoryTitle, 0, 0, 0, isCategoryType, LineAge, transactionTypeId});

            // get id for this item
            maxID = DB.rawQuery("SELECT MAX(ID) FROM Categories", new String[]{});
            int aID = 0;
            while (maxID.moveToNext())
                aID = maxID.getInt(0);


            DB.execSQL("Update Categories Set LineAge = ? Where ID = ?", new Object[]{LineAge + aID + "/", aID});

        }

        // Full titles are rebuilt once, after all inserts, rather than once per title.
        updateFullCatTitles(DB);
        if (maxID != null)
            maxID.close();
    }

    /**
     * Loads every category into a map keyed by ID and closes the cursor first, then writes each
     * row's fullcattitle from that map, so walking up the tree needs no further queries.
     */
    public static void updateFullCatTitles(SQLiteDatabase DB) {
        HashMap<Integer, Category> categories = new HashMap<Integer, Category>();

        Cursor rec = DB.rawQuery("SELECT * FROM Categories", new String[]{});

        while (rec.moveToNext()) {
            Category category = new Category();

            category.ID = rec.getInt(rec.getColumnIndex("ID"));
            category.ParentID = rec.getInt(rec.getColumnIndex("ParentID"));
            category.Title = rec.getString(rec.getColumnIndex("Title"));
            categories.put(category.ID, category);
        }

        rec.close();

        for (Category c : categories.values()) {
            c.fullCatTitle = getUpperNodeTitle(categories, c);
            DB.execSQL("UPDATE Categories SET fullcattitle = ? WHERE ID = ?", new Object[]{c.fullCatTitle, c.ID});
        }
    }

    /**
     * Prepends ancestor titles joined by " - " until a ParentID has no entry in the map; with Food
     * (ID 1, whose parent is not in the map) and Fruit (ID 5, parent 1), Fruit becomes "Food -
     * Fruit".
     */
    private static String getUpperNodeTitle(HashMap<Integer, Category> categories, Category category) {
        String nodeTitle = "";
        if (categories.containsKey(category.ParentID))
            nodeTitle += getUpperNodeTitle(categories, categories.get(category.ParentID)) + " - ";

        nodeTitle += category.Title;
        return nodeTitle;
    }
}
