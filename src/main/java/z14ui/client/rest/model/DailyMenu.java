package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "DAILY_MENU": the dishes of one day. The four courses are to-many
 * relationships to MenuItem, joined on primerosOid, segundosOid, postresOid and bocadillosOid.
 */
public class DailyMenu {

    /**
     * Local key, not sent by the server.
     */
    private Long id;

    /**
     * Milliseconds of the day's midnight in Europe/Madrid, as DateUtils.getToday gives it.
     */
    @SerializedName("date")
    private Long date;

    /**
     * Each list is null until read from the database, unless it came in the JSON.
     */
    @SerializedName("firstCourse")
    private List<MenuItem> firstCourse;

    @SerializedName("secondCourse")
    private List<MenuItem> secondCourse;

    @SerializedName("dessert")
    private List<MenuItem> dessert;

    @SerializedName("sandwiches")
    private List<MenuItem> sandwiches;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public DailyMenu() {
    }

    public DailyMenu(Long id, Long date) {
        this.id = id;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    /**
     * To-many relationship, resolved on first access. Changes to to-many relations are not
     * persisted, make changes to the target entity.
     */
    public List<MenuItem> getFirstCourse() {
        if (firstCourse == null) {
            List<MenuItem> firstCourseNew = menuItemDao()._queryDailyMenu_FirstCourse(id);
            synchronized (this) {
                if (firstCourse == null) {
                    firstCourse = firstCourseNew;
                }
            }
        }
        return firstCourse;
    }

    public List<MenuItem> getSecondCourse() {
        if (secondCourse == null) {
            List<MenuItem> secondCourseNew = menuItemDao()._queryDailyMenu_SecondCourse(id);
            synchronized (this) {
                if (secondCourse == null) {
                    secondCourse = secondCourseNew;
                }
            }
        }
        return secondCourse;
    }

    public List<MenuItem> getDessert() {
        if (dessert == null) {
            List<MenuItem> dessertNew = menuItemDao()._queryDailyMenu_Dessert(id);
            synchronized (this) {
                if (dessert == null) {
                    dessert = dessertNew;
                }
            }
        }
        return dessert;
    }

    public List<MenuItem> getSandwiches() {
        if (sandwiches == null) {
            List<MenuItem> sandwichesNew = menuItemDao()._queryDailyMenu_Sandwiches(id);
            synchronized (this) {
                if (sandwiches == null) {
                    sandwiches = sandwichesNew;
                }
            }
        }
        return sandwiches;
    }

    private MenuItemDao menuItemDao() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        return daoSession.getMenuItemDao();
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
