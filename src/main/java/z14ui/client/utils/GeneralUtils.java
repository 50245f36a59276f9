/*
 * Two static helpers: one counts locally stored tickets whose expiration has passed while still
 * unused, and the other keeps a single shared progress dialog that is replaced on each request.
 */
package z14ui.client.utils;

import android.content.Context;

import z14ui.client.rest.model.DaoSession;
import z14ui.client.rest.model.TicketDao;
import z14ui.client.views.CustomProgressBarDialog;

public class GeneralUtils {

    private static CustomProgressBarDialog PROGRESS_BAR;

    private GeneralUtils() {
    }

    /**
     * Each where call adds a condition that a row must also meet: expiration set, nonzero and
     * before timeStamp, status NOT_USED, and type equal to tipoTicket. count() returns the number
     * of matches, or 0 when none match.
     */
    public static long obtenerNumeroTicketsCaducados(final DaoSession daoSession, final String tipoTicket,final  long timeStamp) {
        return daoSession
                .getTicketDao()
                .queryBuilder()
                .where(TicketDao.Properties.ExpirationDate.isNotNull()).where(
                        TicketDao.Properties.ExpirationDate
                                .lt(timeStamp))
                .where(TicketDao.Properties.ExpirationDate.notEq(0))
                .where(TicketDao.Properties.Status.eq("NOT_USED"))
                .where(TicketDao.Properties.Type.eq(tipoTicket))
                .orderAsc(TicketDao.Properties.Type).count();
    }

    /**
     * Dismisses the dialog from the previous call before creating the new one, so only the latest
     * dialog is kept in the static field.
     */
    public static CustomProgressBarDialog getCustomProgressBarDialog(Context context) {
        if (null != PROGRESS_BAR) {
            PROGRESS_BAR.dismiss();
        }
        PROGRESS_BAR = new CustomProgressBarDialog(context);
        return PROGRESS_BAR;
    }
}
