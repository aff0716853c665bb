/*
 * Runs JobDetailFactory on a live Quartz scheduler kept in memory with two worker threads. The
 * scheduler is built fresh before each test and shut down after, waiting for running jobs. A
 * nested job records each run's merged data into a static queue, so the test thread can wait for a
 * run and inspect the data addJob attached. Tests cover scheduling and listing, pausing, resuming
 * and deleting through setJob, and the null returns for a bad cron, a duplicate job and an unknown
 * class.
 */
package com.welridor.job.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/** JobDetailFactory on a real Quartz 1.8 scheduler (RAMJobStore). */
public class JobDetailFactoryTest {

    /**
     * Static because Quartz creates a new RecordingJob instance for each run. The queue is
     * thread-safe because jobs run on scheduler threads while the test thread polls.
     */
    static final BlockingQueue<JobDataMap> RUNS = new LinkedBlockingQueue<JobDataMap>();

    public static class RecordingJob implements Job {
        public void execute(JobExecutionContext context) {
            // The merged map combines the job's and the trigger's data, so entries added by addJob
            // appear alongside the caller's.
            RUNS.add(context.getMergedJobDataMap());
        }
    }

    private Scheduler scheduler;
    private JobDetailFactory factory;

    @Before
    public void start() throws Exception {
        Properties p = new Properties();
        p.setProperty("org.quartz.scheduler.instanceName", "welridor-test");
        p.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
        p.setProperty("org.quartz.threadPool.threadCount", "2");
        p.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
        scheduler = new StdSchedulerFactory(p).getScheduler();
        scheduler.start();
        factory = new JobDetailFactory(scheduler);
        // Cleared after each start so entries left by an earlier test cannot satisfy this test's
        // poll.
        RUNS.clear();
    }

    @After
    public void stop() throws Exception {
        scheduler.shutdown(true);
    }

    /**
     * Adds a job in group stock under the given name, with one data entry, who=test, and a cron
     * trigger that fires every second. It returns what addJob returns, which is null when the job
     * is refused.
     */
    private Trigger add(String name) {
        JobDataMap data = new JobDataMap();
        data.put("who", "test");
        return factory.addJob(name, "stock", RecordingJob.class.getName(), data, factory.getTrigger(name, "stock", "0/1 * * * * ?"));
    }

    @Test
    public void schedulesAJobThatRunsWithItsData() throws Exception {
        assertNotNull(add("sum"));
        // Waits up to five seconds for the every-second trigger to fire once.
        JobDataMap seen = RUNS.poll(5, TimeUnit.SECONDS);
        assertNotNull(seen);
        assertEquals("test", seen.getString("who"));
        // addJob adds a CreateDateTime entry in year-month-day hour:minute:second form.
        assertTrue(seen.getString("CreateDateTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(Arrays.asList(factory.getJobGroups()).contains("stock"));
        assertEquals(Arrays.asList("sum"), Arrays.asList(factory.getJobNames("stock")));
        assertEquals("sum", factory.getJobDetail("sum", "stock").getName());
    }

    @Test
    public void pausesResumesAndDeletes() throws Exception {
        add("sum");
        assertTrue(factory.setJob("sum", "stock", "pause"));
        assertEquals(Trigger.STATE_PAUSED, scheduler.getTriggerState("sum", "stock"));
        assertTrue(factory.setJob("sum", "stock", "resume"));
        assertEquals(Trigger.STATE_NORMAL, scheduler.getTriggerState("sum", "stock"));
        assertTrue(factory.setJob("sum", "stock", "del"));
        assertNull(factory.getJobDetail("sum", "stock"));
        assertNull(factory.getTrigger("sum", "stock"));
        // Once the job is deleted, a second delete returns false, and so does the stop action.
        assertFalse(factory.setJob("sum", "stock", "del"));
        assertFalse(factory.setJob("sum", "stock", "stop"));
    }

    @Test
    public void refusesAMalformedCronAndTheSameJobTwice() {
        // A cron text Quartz cannot parse makes getTrigger return null rather than throw.
        assertNull(factory.getTrigger("bad", "stock", "every minute"));
        assertNotNull(add("sum"));
        // Adding the same name and group twice returns null the second time.
        assertNull(add("sum"));
        // A class name that cannot be loaded also yields null.
        assertNull(factory.addJob("x", "stock", "com.welridor.NoSuchJob", new JobDataMap(), factory.getTrigger("x", "stock", "0/1 * * * * ?")));
    }
}
