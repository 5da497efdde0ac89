/*
 * Offers a jump-capable fleet at a Q-type star a Schwarzschild jump through a modal dialog. start
 * and replan both queue showJumpDialog on the Swing event thread, which makes the solar frame
 * watch the fleet and then runs queryJump. queryJump pauses the game clock and holds the BigLock
 * lock while the dialog is open. It then ends the task and destroys the fleet when the player
 * accepts.
 */
package diaspora.solar.object.fleet.task;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.galactic.generator.StarType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Star;
import diaspora.solar.object.fleet.Fleet;
import diaspora.time.PauseLock;

import java.awt.EventQueue;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

public class SchwarzschildJumpTask
        extends AbstractFleetTask {

    /**
     * Needs both jump capability and a star of type Q.
     */
    public static boolean canFleetAchieve(Fleet fleet, Star star) {
        return fleet.isJumpCapable() && star.getStarType() == StarType.Q;
    }

    public SchwarzschildJumpTask(Fleet fleet,
            DiasporaContext context,
            FleetTaskCallback callback) {

        super(fleet, context, callback, null);

    }

    @Override
    public void start() {
        showJumpDialog();
    }

    @Override
    public void replan() {
        showJumpDialog();
    }

    private void showJumpDialog() {

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                context.getFrameManager().getSolarFrame().watch(fleet);

                // An invokeLater runnable already runs on the event dispatch thread, so this
                // branch normally calls queryJump directly.
                if (EventQueue.isDispatchThread()) {
                    queryJump();
                } else {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            queryJump();
                        }
                    });
                }
            }
        });
    }

    private void queryJump() {
        // The named pause stops the clock while the dialog is up. It is released in the outer
        // finally, after the lock, even if building or showing the dialog throws.
        final PauseLock jumpPause = new PauseLock("Schwarzschild jump");
        context.getClock().pause(jumpPause);

        try {
            final ReentrantLock lock = getLock();
            lock.lock();
            try {

                String galacticKey = context.getGalacticModel().getGeneratorKey().getUID();
                // Joins the galactic key with the fleet UID's hash in upper-case hex; for example,
                // key "key" and hash 255 give "key-FF".
                String threadName = String.format("%s-%X",
                        galacticKey,
                        fleet.getUID().hashCode());

                SchwarzschildJumpDialog dialog = new SchwarzschildJumpDialog(
                        context.getFrameManager().getSolarFrame(),
                        fleet,
                        threadName,
                        galacticKey);

                dialog.pack();
                dialog.setLocationRelativeTo(context.getFrameManager().getSolarFrame());
                dialog.setVisible(true);

                // isCancelled is read right after setVisible, so the dialog must block until it is
                // closed. The task ends either way, before accepting destroys the fleet.
                endTask();
                if (!dialog.isCancelled()) {

                    fleet.destroy();

                }

            } finally {
                lock.unlock();
            }
        } finally {
            context.getClock().release(jumpPause);
        }

    }

    @Override
    public void dispose() {
        // NOOP
    }

    @Override
    public String getDescription() {
        return "Schwarzschild jump";
    }

    @Override
    public void lastMotionSegmentsComplete(long timeMillans, long scheduledComplete) {
    }

    @Override
    public RecoverableTask getRecoverableTask() {
        return new RecoverableSchwarzschildJumpTask(getBehaviourUID(),
                null == chainedTask ? null : chainedTask.getRecoverableTask());
    }

    private final static ReentrantLock getLock() {
        return BigLock.getLock();
    }

    @Override
    public SolarModel getDestination() {
        // The jump has no destination of its own, so the fleet's current solar model is reported.
        return fleet.getSolarModel();
    }

}
