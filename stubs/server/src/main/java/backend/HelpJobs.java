/*
 * Part of the backends' stand-in (see Server): the jobs the profile editor's job screen offers
 * (api/app/jobs/getJobs: JobBean.Data's titles, each with its sub jobs, from the data file
 * help-jobs.json); the chosen one is kept by api/app/user/setJob (HelpMember).
 */
package backend;

final class HelpJobs {

    private HelpJobs() {
    }

    static void register() {
        Server.help("api/app/jobs/getJobs", r -> Help.ok(KpRelatives.read("backend/help-jobs.json")));
    }
}
