package axis.form.objects.grid;

import java.util.ArrayList;

/**
 * Runs queued tasks in order on one call to run; clear sets the exit flag, so later runs drop
 * queued tasks without running them.
 */
public class AxGridQueue implements Runnable
{
    private ArrayList<Runnable> list = new ArrayList();
    /**
     * Volatile so a clear from another thread is seen between tasks; the list is guarded by
     * its own lock.
     */
    public volatile boolean m_bExit = false;

    public void clear()
    {
        m_bExit = true;
        synchronized(list)
        {
            list.clear();
        }
    }   // end clear

    public void queue(Runnable r)
    {
        synchronized(list)
        {
            list.add(r);
        }
    }    //end queue

    @Override
    public void run()
    {
        Runnable r;

        while(true)
        {
            synchronized(list)
            {
                if(list.size() == 0)
                {
                    break;
                }
                r = list.get(0);
            }
            if(r != null && !m_bExit)
            {
                r.run();
            }   //end if

            // Removed after running so tasks queued during a run are still reached in the same
            // loop.
            synchronized(list)
            {
                if(list.size() > 0 && list.get(0) == r)
                {
                    list.remove(0);
                }
            }
        }   //end while
    }   //end run
}   //end AxGridQueue
