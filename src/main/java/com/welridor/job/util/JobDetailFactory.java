package com.welridor.job.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

/**
 * Helper for adding and managing jobs on a Scheduler.
*/
public class JobDetailFactory {
	/**
	 * Format of the CreateDateTime value stored with each job.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Scheduler scheduler;
	
	public JobDetailFactory(Scheduler scheduler){
		this.scheduler = scheduler;
	}
	/**
	 * 给调度器添加一个工作项，传入作业名，组名，执行任务类，作业数据，触发器对象
	 * @param jobName    作业名
	 * @param jobGroupName   作业所在组
	 * @param classPath   执行任务类的类名
	 * @param jobDataMap  作业的数据对象
	 * @param cTrigger    作业触发器
	 * @return Trigger  返回触发器对象
	 */
	@SuppressWarnings("unchecked")
	public Trigger addJob(String jobName, String jobGroupName,
			              String classPath, JobDataMap jobDataMap,
			              CronTrigger cTrigger) {
		// Returns null when classPath names no loadable class or the scheduler rejects the job.
		// Errors are printed, not thrown.
		Class cls = null;
		try {
			cls = Class.forName(classPath);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return null;
		}
		JobDetail jobDetail = new JobDetail(jobName, jobGroupName, cls);
		// This entry goes into the caller's map itself, overwriting any existing CreateDateTime.
		jobDataMap.put("CreateDateTime", sdf.format(new Date()));
		jobDetail.setJobDataMap(jobDataMap);
		try {
			sdf.format(scheduler.scheduleJob(jobDetail, cTrigger));
			// The trigger is looked up under the job's name and group, so this is null unless
			// cTrigger was created with those same names.
			return scheduler.getTrigger(jobName, jobGroupName);
		} catch (Exception e) {
			System.out.println("注册Job到Scheduler异常:" + e);
		}
		return null;
	}
	
	/**
	 * Create a cron trigger.
	 * @param triggerName
	 * @param triggerGroupName
	 * @param cron
	 * @return the CronTrigger.
	 */
	public CronTrigger getTrigger(String triggerName,
            			          String triggerGroupName,
            			          String cron) {
		// Returns null if the cron expression cannot be parsed.
		try {
			return new CronTrigger(triggerName,triggerGroupName,cron);
		} catch (Exception e) {
			System.out.println("创建监听器异常:"+e);
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 设置Job内容,包括暂停重启和删除
	 * @param name  作业名称
	 * @param group 作业所在的组名称
	 * @param type   动作类型
	 * @return      返回设置作业的结果
	 */
	public boolean setJob(String name,String group,String type){
		// type must be "pause", "resume" or "del". Anything else returns false, and a null type
		// throws. For "del", false also means no such job existed.
		try {
			if(type.equals("pause")){
				scheduler.pauseJob(name, group);
				return true;
			}else if(type.equals("resume")){
				scheduler.resumeJob(name, group);
				return true;
			}else if(type.equals("del")){
				return scheduler.deleteJob(name, group);
			}
		} catch (SchedulerException e) {
			e.printStackTrace();
			return false;
		}
		return false; // 未知的动作类型
	}
	
	/**
	 * Get a Trigger based on name and group
	 * @param name
	 * @param group
	 * @return the Trigger
	 */
	public Trigger getTrigger(String name , String group){
		// null covers both a missing trigger and a scheduler error.
		try {
			return scheduler.getTrigger(name, group);
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Get a JobDetail based on name and group
	 * @param name
	 * @param group
	 * @return the JobDetail.
	 */
	public JobDetail getJobDetail(String name , String group){
		try {
			return scheduler.getJobDetail(name, group);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Get JobGroup names
	 * @return String[]
	 * @throws Exception
	 */
	public String[] getJobGroups() throws Exception{
		return scheduler.getJobGroupNames();
	}
	
	/**
	 * Get the job names of a group
	 * @param groupName
	 * @return String[]
	 * @throws Exception
	 */
	public String[] getJobNames(String groupName) throws Exception{
		return scheduler.getJobNames(groupName);
	}
}
