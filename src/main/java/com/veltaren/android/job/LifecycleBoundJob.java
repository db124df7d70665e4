/*
 * Base for grouped jobs that do their work in onSafeRun. runSyncDbBlock locks on the class object,
 * so blocks from all instances and subclasses run one at a time within the process.
 */
package com.veltaren.android.job;

public abstract class LifecycleBoundJob extends UdemyBaseJob {
    protected LifecycleBoundJob(boolean requiresNetwork, String groupId) {
        super(requiresNetwork, groupId);
    }

    @Override
    public void onRun() throws Throwable {
        onSafeRun();
    }

    protected abstract void onSafeRun() throws Exception;

    protected void runSyncDbBlock(Runnable block) {
        synchronized (LifecycleBoundJob.class) {
            block.run();
        }
    }
}
