/*
 * Collects per-call network quality samples into five-bucket histograms and turns each histogram
 * into a percentage distribution. Callers feed samples through the add methods, which either put a
 * value into a bucket or log it as invalid. The get methods later run toDistribution over the
 * matching count array. Counts only grow; nothing in this class resets them.
 */
package com.sybefen.plugin.avcall.logic.roomdata;

import com.sybefen.plugin.avcall.common.utils.AVLogUtils;

import java.util.ArrayList;

public class EngineQualityRecord
{
  /**
   * Each array holds five counters indexed by bucket, lowest range first, and toDistribution reads
   * exactly five entries.
   */
  private int[] packetCounts = new int[5];
  private int[] sendLossCounts = new int[5];
  private int[] recvLossCounts = new int[5];
  private int[] jitterCounts = new int[5];
  private int[] rttCounts = new int[5];
  
  // Turns bucket counts into percentages; the largest bucket takes the rounding remainder
  private ArrayList<Integer> toDistribution(int[] counts)
  {
    // Ties for the largest count go to the lowest index because the comparison is strict.
    int maxIndex = 0;
    int maxCount = 0;
    int sum = 0;
    for (int i = 0; i < 5; i++)
    {
      sum = counts[i] + sum;
      if (counts[i] > maxCount)
      {
        maxCount = counts[i];
        maxIndex = i;
      }
    }
    ArrayList<Integer> result = new ArrayList<Integer>(5);
    // An all-zero histogram returns an empty list rather than five zeros, so callers must handle a
    // list of size 0.
    if (sum == 0)
    {
      AVLogUtils.logWithCallInfo("EngineQualityRecord", "Invalid sum!");
    }
    else
    {
      int assigned = 0;
      for (int i = 0; i < 5; i++)
      {
        int percent;
        if (i != maxIndex)
        {
          // Integer division truncates each share. For counts {1,1,1,0,0} the sum is 3, indices 1
          // and 2 get 33 each, and index 0 becomes 100 - 66 = 34.
          percent = counts[i] * 100 / sum;
          assigned += percent;
        }
        else
        {
          // Placeholder only; it is overwritten after the loop.
          percent = 0;
        }
        result.add(Integer.valueOf(percent));
      }
      result.set(maxIndex, Integer.valueOf(100 - assigned));
    }
    return result;
  }
  
  /**
   * Buckets are 0, 1-19, 20-79, 80-199 and 200-99999; negative values and values of 100000 or more
   * are logged and not counted.
   */
  public void addJitter(long jitter)
  {
    if (jitter == 0L)
    {
      this.jitterCounts[0] += 1;
    }
    else if ((jitter > 0L) && (jitter < 20L))
    {
      this.jitterCounts[1] += 1;
    }
    else if ((jitter >= 20L) && (jitter < 80L))
    {
      this.jitterCounts[2] += 1;
    }
    else if ((jitter >= 80L) && (jitter < 200L))
    {
      this.jitterCounts[3] += 1;
    }
    else if ((jitter >= 200L) && (jitter < 100000L))
    {
      this.jitterCounts[4] += 1;
    }
    else
    {
      AVLogUtils.logWithCallInfo("EngineQualityRecord", "Invalid jitter:" + jitter);
    }
  }
  
  /**
   * Buckets are 0, 1-4, 5-9, 10-29 and 30-99; negative values and values of 100 or more are logged
   * and dropped, so a rate of exactly 100 is never counted.
   */
  public void addRecvLossRate(int lossRate)
  {
    if (lossRate == 0)
    {
      this.recvLossCounts[0] += 1;
    }
    else if ((lossRate > 0) && (lossRate < 5))
    {
      this.recvLossCounts[1] += 1;
    }
    else if ((lossRate >= 5) && (lossRate < 10))
    {
      this.recvLossCounts[2] += 1;
    }
    else if ((lossRate >= 10) && (lossRate < 30))
    {
      this.recvLossCounts[3] += 1;
    }
    else if ((lossRate >= 30) && (lossRate < 100))
    {
      this.recvLossCounts[4] += 1;
    }
    else
    {
      AVLogUtils.logWithCallInfo("EngineQualityRecord", "Invalid recvLossRate:" + lossRate);
    }
  }
  
  /**
   * Buckets are 0-99, 100-299, 300-999, 1000-1999, and 2000 with no upper limit; only negative
   * values are rejected.
   */
  public void addRtt(long rtt)
  {
    if ((rtt >= 0L) && (rtt < 100L))
    {
      this.rttCounts[0] += 1;
    }
    else if ((rtt >= 100L) && (rtt < 300L))
    {
      this.rttCounts[1] += 1;
    }
    else if ((rtt >= 300L) && (rtt < 1000L))
    {
      this.rttCounts[2] += 1;
    }
    else if ((rtt >= 1000L) && (rtt < 2000L))
    {
      this.rttCounts[3] += 1;
    }
    else if (rtt >= 2000L)
    {
      this.rttCounts[4] += 1;
    }
    else
    {
      AVLogUtils.logWithCallInfo("EngineQualityRecord", "Invalid rtt:" + rtt);
      return;
    }
  }
  
  /**
   * Uses the same bucket limits as addRecvLossRate but keeps its own histogram.
   */
  public void addSendLossRate(int lossRate)
  {
    if (lossRate == 0)
    {
      this.sendLossCounts[0] += 1;
    }
    else if ((lossRate > 0) && (lossRate < 5))
    {
      this.sendLossCounts[1] += 1;
    }
    else if ((lossRate >= 5) && (lossRate < 10))
    {
      this.sendLossCounts[2] += 1;
    }
    else if ((lossRate >= 10) && (lossRate < 30))
    {
      this.sendLossCounts[3] += 1;
    }
    else if ((lossRate >= 30) && (lossRate < 100))
    {
      this.sendLossCounts[4] += 1;
    }
    else
    {
      AVLogUtils.logWithCallInfo("EngineQualityRecord", "Invalid sendLossRate:" + lossRate);
    }
  }
  
  /**
   * Each getter builds a new list from the current counts, so repeated calls reflect any samples
   * added in between.
   */
  public ArrayList<Integer> getCountDistribution()
  {
    return toDistribution(this.packetCounts);
  }
  
  public ArrayList<Integer> getJitterDistribution()
  {
    return toDistribution(this.jitterCounts);
  }
  
  public ArrayList<Integer> getRecvLossDistribution()
  {
    return toDistribution(this.recvLossCounts);
  }
  
  public ArrayList<Integer> getRttDistribution()
  {
    return toDistribution(this.rttCounts);
  }
  
  public ArrayList<Integer> getSendLossDistribution()
  {
    return toDistribution(this.sendLossCounts);
  }
}
